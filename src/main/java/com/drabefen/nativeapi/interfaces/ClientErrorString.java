/*
 * Turns a numeric protocol error code into a Chinese message for display. Codes fall into four
 * groups: general errors from 0x1002, room and login errors from 0x2101, file transfer errors from
 * 0x2001, and invitation code errors at 0x2119 and 0x211A. Any code that is not listed, 0
 * included, returns "未知错误".
 */
package com.drabefen.nativeapi.interfaces;

public class ClientErrorString {

    /**
     * The constructor is private, so the class only offers its static lookup.
     */
    private ClientErrorString(){

    }

    /**
     * Matches the exact int value. For example, 0x2103 returns "房间已满", while 0x2118 has no case
     * and falls to the default. The method never returns null.
     */
    public static  String protocolErrorSting(int error){
        switch (error) {
            // 通用的错误码
            case 0x1002:
                return "异常错误";
            case 0x1003:
                return "服务器内部错误";
            case 0x1004:
                return "无效的会话";
            case 0x1005:
                return "用户未找到";
            case 0x1006:
                return "验证失败";
            case 0x1007:
                return "用户无权访问";
            case 0x1008:
                return "参数错误";
            case 0x1009:
                return "系统正在维护，暂停服务";
            case 0x100A:
                return "访问人数过多，暂停服务";

            // webui错误码
            case 0x2101:
                return "用户密码错误";
            case 0x2102:
                return "房间未找到";
            case 0x2103:
                return "房间已满";
            case 0x2104:
                return "应用类型不匹配";
            case 0x2105:
                return "服务器不匹配";
            case 0x2106:
                return "未找到指定的服务器";
            case 0x2107:
                return "服务器已满员";
            case 0x2108:
                return "用户重复进入同一个会议室";
            case 0x2109:
                return "需要输入房间密码";
            case 0x210A:
                return "房间已锁定";
            case 0x210B:
                return "房间已过期";
            case 0x210C:
                return "房间已关闭";
            case 0x210D:
                return "主持人拒绝用户进入锁定房间的请求";
            case 0x210E:
                return "用户被列入黑名单，禁止进入锁定房间";
            case 0x210F:
                return "服务器级联失败";
            case 0x2110:
                return "服务器未启动";
            case 0x2111:
                return "服务器已停止";
            case 0x2112:
                return "服务已到期或余额不足，请及时续费";
            case 0x2113:
                return "订购的产品服务被停用";
            case 0x2114:
                return "主席密码错误";
            case 0x2115:
                return "该会议室号不存在，请重新输入";
            case 0x2116:
                return "访问被拒绝，只允许以用户名密码方式登录";
            case 0x2117:
                return "当前会议不允许申请主席";

            // 文件传输错误码
            case 0x2001:
                return "文件未找到";
            case 0x2002:
                return "文件列表未找到";
            case 0x2003:
                return "文件列表已存在";
            case 0x2004:
                return "文件传输通道不存在";
            case 0x2005:
                return "文件正在上传中，不允许同时上传一个文件";
            case 0x2006:
                return "文件大小超过限定值";
            case 0x2007:
                return "发送者还未上传该文件";
            case 0x2008:
                return "文件已存在";

            // 邀请码错误码
            case 0x2119:
                return "邀请码错误";
            case 0x211A:
                return "邀请码过期";

            // Catches every unlisted value, negative numbers included, so callers always get a
            // string.
            default:
                return "未知错误";
        }
    }
}
