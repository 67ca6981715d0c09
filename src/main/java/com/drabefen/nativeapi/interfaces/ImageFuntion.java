/*
 * Image file helpers built on BitmapFactory: reading image bounds, recursive deletion, and a
 * compress pipeline. compressImage checks the path, decodes bounds, and picks an inSampleSize from
 * heap size or the given maximum dimensions. It then decodes, re-encodes as JPEG at a quality
 * derived from a 100 KB target, and writes the result beside the source with a "compress" prefix
 * through writeFileFromBitmap, which picks the encoder from the extension. A separate path
 * assembles a 24-bit BMP byte array from a 14-byte file header, a 40-byte info header and pixel
 * rows taken bottom-up. imageWidth and imageHeight are set only by getImageSize.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageFuntion {
	// image
	private int imageWidth = 0;
	/**
	 * Filled by getImageSize; both stay 0 until it runs.
	 */
	private int imageHeight = 0;

	/**
	 * Returns the text after the last '/', e.g. "/a/b.png" gives "b.png". A path with no '/' gives
	 * null, and one ending in '/' gives an empty string.
	 */
	private static String getFileName(String fullPath) {
		int len = fullPath.lastIndexOf("/");
		if (len != -1) {
			return fullPath.substring(len + 1);
		}
		return null;
	}

	/**
	 * Returns the text after the last '.', e.g. "b.tar.gz" gives "gz"; a name with no dot gives
	 * null.
	 */
	private static String getFileExName(String fullPath) {
		int len = fullPath.lastIndexOf(".");
		if (len != -1) {
			return fullPath.substring(len + 1);
		}
		return null;
	}
	
	public void getImageSize(String ImagePath)
	{
		Log.w("imagefuntion-","ImagePath=" + ImagePath);
 		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decode: only outWidth and outHeight are filled and no pixel memory is
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ImagePath, options);
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
	}
	
	private Bitmap compressImageSize(Bitmap img , int destSize) {
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Source size in KB of the decoded pixels, kept at least 1 so the division below never
		// divides by zero.
		int sorceSize = Math.max(1, img.getByteCount() / 1024);
		// Integer division truncates before the multiply, so quality is always 30 or 100. A
		// 1000x1000 ARGB bitmap is 3906 KB, so 100/3906 is 0 and quality clamps to 30; a source of
		// 100 KB or less gives at least 100 and clamps to 100.
		quality = (destSize/sorceSize)*100;
		if(quality < 30) quality=30;
		else if(quality > 100)quality=100;
		// The returned bitmap is decoded back from the JPEG bytes, so it carries the JPEG losses
		// but not the compressed size.
		img.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] bitmapdata = baos.toByteArray();
		ByteArrayInputStream bais = new ByteArrayInputStream(bitmapdata);
		Bitmap cbit =BitmapFactory.decodeStream(bais, null, null);
		return cbit;
	}
	
	private String getDirPath(String fullPth)
	{
  		// Needs both a '/' and a '.' anywhere in the path. Returns the prefix through the last
  		// '/', e.g. "/sdcard/p/a.jpg" gives "/sdcard/p/".
  		int index1 = fullPth.lastIndexOf("/");
  		int index2 = fullPth.lastIndexOf(".");
  		if(index1 != -1 && index2 != -1)
  		{
  			return fullPth.substring(0 , index1+1);
  		}else {
			return null;
		}

	}
	
	
	/**
	 * Deletes a file, or a directory after recursively deleting its children, since File.delete
	 * removes only empty directories. A missing path is only logged.
	 */
	public void deleteFile(File file)
	{
		
		if(file.exists())
		{
			if(file.isFile())
			{
				file.delete();
			}
 			else if(file.isDirectory())
			{
				File files[] = file.listFiles();
				for(int i=0;i<files.length;i++)
				{
					this.deleteFile(files[i]);
				}
			}
			
			// Also reached for plain files, where the first delete has already removed the file
			// and this call just returns false.
			file.delete();
		}
		else {
			Log.w("ImageFuntion", "detelefile:file not exist！");
		}
	}
	
	/**
	 * Converts ARGB ints to 3 bytes per pixel in blue, green, red order (low byte first). Rows are
	 * walked from the last row upward.
	 */
	private byte[] addBmpRgb888(int []imgData ,int width , int height)
	{
		int byteNum = width*height*3;
		
		int bitNum = imgData.length;
		
		System.out.println(imgData.length);
		
		byte []rgb888Data = new byte[byteNum];
		 
		int byteIndex = 0;
        int posTmp = bitNum - 1;
		int corlorOffet = 1;
        // posTmp is the last index of the row being copied. Each pass copies indices posRow+1
        // through posTmp and steps up one row, stopping once posTmp drops below width.
        while(posTmp >= width)
        {
            int posRow = posTmp - width;
            for(int i = posRow + 1 ; i <= posTmp ; i++)
            {
            	rgb888Data[byteIndex] = (byte)imgData[i];
            	rgb888Data[byteIndex+corlorOffet] = (byte)(imgData[i] >> 8);
            	rgb888Data[byteIndex+corlorOffet+1] = (byte)(imgData[i] >> 16);
            	byteIndex += 3;
            }
            posTmp -= width;
        }
        
		return rgb888Data;
	}
	
	private boolean writeBmpFileFromBitmap(Bitmap image ,String fileName ,String dirPath)
	{
		if (image == null || fileName.isEmpty() || dirPath.isEmpty()) {
			return false;
		}
		
		int width = image.getWidth();
		int height = image.getHeight();
		int dataSize = width*height*3;
		int pixels[] = new int[width * height];
		// 54 is the 14-byte file header plus the 40-byte info header; pixel data follows at
		// width*3 bytes per row.
		int resultSzie = 54 + dataSize;
		byte resultBytes[] = new byte[resultSzie];
		image.getPixels(pixels , 0, width, 0, 0, width, height);
		byte []dataTmp = addBmpRgb888(pixels,width,height);
		byte []headerBmp  = addBMPImageHeader(dataTmp.length);
		byte []headerInfo = addBMPImageInfosHeader(width ,height);
		
		System.arraycopy(headerBmp, 0, resultBytes, 0, headerBmp.length);
		System.arraycopy(headerInfo, 0, resultBytes, 14, headerInfo.length);
		System.arraycopy(dataTmp, 0, resultBytes, 54, dataTmp.length);
		
		FileOutputStream out = null;
		try {
			// The path is plain concatenation, so dirPath must end with a separator, as
			// getDirPath's result does.
			out = new FileOutputStream(dirPath + fileName);
			out.write(resultBytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
            return false;
		}
		finally {
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true only after the bitmap is written to fullPath in the format its extension names.
	 * Any exception, including a null fullPath, is caught and turned into false.
	 */
	private boolean writeFileFromBitmap(String fullPath, Bitmap image) {

	    try {
            if (image == null) {
                Log.v("ImageFuntion", "writeFileFromBitmap image was nil");
                return false;
            }

            if (fullPath.isEmpty()) {
                Log.v("ImageFuntion", "fullPath.isEmpty");
                return false;
            }

            String fileName = getFileName(fullPath);

            if (TextUtils.isEmpty(fileName)) {
                Log.v("ImageFuntion", "fileName.isEmpty() || dirPath.isEmpty()");
                return false;
            }

            String dirPath = getDirPath(fullPath);

            if (TextUtils.isEmpty(dirPath)) {
                Log.v("ImageFuntion", "fileName.isEmpty() || dirPath.isEmpty()");
                return false;
            }

            // The extension is taken from the file name only, so a dot in a directory name is not
            // mistaken for one.
            String fileExName = getFileExName(fileName);

            if (fileExName == null || fileExName.isEmpty()) {
                Log.v("ImageFuntion", "fileExName.isEmpty");
                return false;
            }

            // Upper-casing makes the match case-insensitive, e.g. "photo.Jpeg" selects JPEG.
            String imageFormatType = fileExName.toUpperCase(Locale.getDefault());

            // A .bmp name receives PNG-encoded data under the .bmp name; writeBmpFileFromBitmap is
            // not called here.
            if (imageFormatType.equals("BMP")) {
                Log.v("ImageFuntion", "fileExName.equals( bmp )");
                // Any existing file or directory at the target is removed first.
                deleteFile(new File(dirPath, fileName));
                File file = new File(dirPath, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } else if (imageFormatType.equals("PNG")) {

                deleteFile(new File(dirPath, fileName));
                File file = new File(dirPath, fileName);
                FileOutputStream fos;
                fos = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

            } else if (imageFormatType.equals("JPG") || imageFormatType.equals("JPEG")) {

                deleteFile(new File(dirPath, fileName));
                File file = new File(dirPath, fileName);
                FileOutputStream fos;
                fos = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } else {
                Log.v("ImageFuntion", "unsupported fileExName");
                return false;
            }
            // An extension other than BMP, PNG, JPG or JPEG writes nothing and returns false.
            return true;
        } catch (Exception exception) {
	        Log.w("ImageFuntion", "writeFileFromBitmap faild");
	        exception.printStackTrace();
	        return false;
        }
	}
	
	/**
	 * Any exception from the check, such as a SecurityException, counts as the file not existing.
	 */
	private boolean fileIsExists(String fullPath){
		try{
			if(!new File(fullPath).exists())
				return false;
		}
		catch (Exception e) {
			return false;
		}
	 	
	 	return true; 
	}
	
	/**
	 * Creates the file when it is missing and then reports 0. Otherwise it uses
	 * FileInputStream.available, which for a local file gives the bytes left to read. IO errors
	 * are printed and leave size at 0.
	 */
	private long getFileSize(File f)  
	{  
	    long size = 0;  
	    FileInputStream fis = null;
	    try  
	    {  
	        if (!f.exists())  
	        {  
	            f.createNewFile();  
	        }  
	        else  
	        {  
	            fis = new FileInputStream(f); 
	            size = fis.available(); 
	        }  
	    }  
	    catch (IOException e)  
	    { 
	        e.printStackTrace();  
	    }
	    finally {
	    	if(fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return size;  
	}
	
	
	/**
	 * Returns 1 when compress<name> is written next to the source. Returns -1 for an empty path, a
	 * missing file, no extension, an undecodable image or a failed write.
	 */
	public int compressImage(String fullPath, int quality ,int maxWidht, int maxHeight) {
		
		if(fullPath.isEmpty()) {
			Log.v("ImageFuntion" , "fullPath.isEmpty()");
			return -1;
		}
		
		if(!fileIsExists(fullPath)) {
			Log.v("ImageFuntion" , "fullPath not have file!");
			return -1;
		}
 		
		String fileExName = getFileExName(fullPath);

		if(fileExName == null)
		{
			Log.v("ImageFuntion" , "fileExName.isEmpty()");
			return -1;
		}
	 
 		//image
        Bitmap bitmap_out;
        
        int totalMN              = 0;
 
        int MAX_IMG_HEIGHT  = maxHeight;
        int MAX_IMG_WIDTH   = maxWidht;
		
 		// Max heap in MB, e.g. 512 for a 512 MB limit. Below 64, the sample size comes from pixel
 		// memory instead of the size limits.
 		int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1048576;

 		BitmapFactory.Options options = new BitmapFactory.Options();
 		
 		options.inJustDecodeBounds = true;
 		
 		BitmapFactory.decodeFile(fullPath, options);
 		
		if( maxMemory < 64 )
		{
			// Pixel bytes at 4 per pixel, counted in 256 KB units. 2000x1500 gives
			// 12000000/1024/256 = 45, whose square root truncates to 6.
			totalMN = (options.outWidth * options.outHeight)*4/1024 / 256;
			
			if( totalMN > 1 )
			{
				totalMN = (int) Math.sqrt(totalMN);
			}
			else {
				totalMN = 1;
			}
			
			if (totalMN != 1) 
			{
				options.inSampleSize = totalMN;
			}
			else {
				options.inSampleSize = 1;
			}
		}
		else{
			// Calculate ratios of height and width to requested height and width
	 		
	 		if( options.outWidth > MAX_IMG_WIDTH || options.outHeight > MAX_IMG_HEIGHT )
	 		{
		 		// Integer ratios with the larger one kept: a 4000x3000 image with limits 1280x720
		 		// gives 3 and 4, so inSampleSize becomes 4.
		 		int widthRatio  = options.outWidth / MAX_IMG_WIDTH;
		 		int heightRatio = options.outHeight / MAX_IMG_HEIGHT;
		 		
		 		// Use the larger ratio as inSampleSize value
		 		
		 		int finalRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
		 		
		 		options.inSampleSize = finalRatio;
			}
			else{
				options.inSampleSize = 1;
			}
			
		}
		
		// Switched off so the second decode returns real pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		
		File file1 = new File(fullPath);
		
		bitmap_out = BitmapFactory.decodeFile(fullPath, options);

		if(bitmap_out == null)
		{
			Log.v("ImageFuntion", "BitmapFactory.decodeFile2 was null!");
			return -1;
		}
		
 		// Targets 100 KB, so quality ends up 30 or 100 as traced in compressImageSize.
 		bitmap_out = compressImageSize(bitmap_out, 100);
 		
		// Prefixes the file name within the same directory: "/sdcard/p/a.jpg" becomes
		// "/sdcard/p/compressa.jpg". The extension is kept, and it chooses the encoder.
		String tmpImagePath= fullPath.substring(0 , fullPath.lastIndexOf("/")+1) + "compress" + fullPath.substring(fullPath.lastIndexOf("/")+1);
			
		if(writeFileFromBitmap(tmpImagePath , bitmap_out) )
		{
			return 1;
		}
			
		return -1;
	}
	
	 /**
	  * Builds the 14-byte file header with size written little-endian in bytes 2-5. The data
	  * offset 0x36 is 54, the combined length of both headers.
	  */
	 private byte[] addBMPImageHeader(int size) //BMP 文件头结构
	    {
	        byte[] buffer = new byte[14];
	        buffer[0] = 0x42; //   bfType    文件类型 0x4D42 = “BM” 
	        buffer[1] = 0x4D;
	        buffer[2] = (byte)( size );//bfSize    文件大小，以字节为单位（2-5字节）
	        buffer[3] = (byte)(size >> 8 );
	        buffer[4] = (byte)(size >> 16 );
	        buffer[5] = (byte)(size >> 24 );
	        //(6-7字节 保留，必须设置为0）
	        buffer[6] = 0x00;
	        buffer[7] = 0x00;
	        //(8-9字节保留，必须设置为0）
	        buffer[8] = 0x00;
	        buffer[9] = 0x00;
	        buffer[10] = 0x36;//从文件头到实际位图数据的偏移字节数
	        buffer[11] = 0;
	        buffer[12] = 0;
	        buffer[13] = 0;
	        
	        return buffer;
	    }
    /**
     * Builds the 40-byte info header with width and height little-endian and 24 bits per pixel.
     * Compression and image size are left 0.
     */
    private byte[] addBMPImageInfosHeader(int width , int height) //BMP 位图信息头结构
    {
        byte []infos = new byte[40];
        //(14-17字节 信息头结构的长度，用字节表示）
        infos[0] = 0x28;
        infos[1] = 0;
        infos[2] = 0;
        infos[3] = 0;
        //(18-21:图象的宽度（以象素为单位） 22-25:图象的高度（以象素为单位）
        infos[4] = (byte)width;
        infos[5] = (byte)(width >> 8);
        infos[6] = (byte)(width >> 16);
        infos[7] = (byte)(width >> 24);
        
        infos[8] = (byte)height;
        infos[9] = (byte)(height >> 8);
        infos[10] = (byte)(height >> 16);
        infos[11] = (byte)(height >> 24);
            
        //(26-27 位图的位面数，该值总是设置为1）
        infos[12] = 0x01;
        infos[13] = 0;   
            
        //(28-29 表示色深，即图片每个像素占的bit数，可以是1，4，8，16，24或32) （这里为24位表示真彩色）
        infos[14] = 0x18;
        infos[15] = 0;
            
        //（30-33 指定位图数据的压缩方式。BI_RGB=0,表示不进行压缩）
        //（34-37 位图数据的大小）
        //（38-45 用象素/米表示的水平分辨率、垂直分辨率）
        infos[16] = 0;
        infos[17] = 0;
        infos[18] = 0;
        infos[19] = 0;
            
        infos[20] = 0;
        infos[21] = 0;
        infos[22] = 0;
        infos[23] = 0;
            
        infos[24] = (byte) 0xE0;
        infos[25] = 0x01;
        infos[26] = 0;
        infos[27] = 0x00;
            
        infos[28] = 0x02;
        infos[29] = 0x03;
        infos[30] = 0x00;
        infos[31] = 0x00;
            
        infos[32] = 0;
        infos[33] = 0;
            
        //（46-49 位图使用的颜色索引数，设为0的话，则说明使用所有调色板项）
        //（50-53 对图象显示有重要影响的颜色索引数目，如果是0，表示都重要）
        infos[34] = 0;
        infos[35] = 0;

        infos[36] = 0;
        infos[37] = 0;

        infos[38] = 0;
        infos[39] = 0;
            
        return infos;
    }
}
