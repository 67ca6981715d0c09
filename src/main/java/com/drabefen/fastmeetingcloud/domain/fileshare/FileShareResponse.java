package com.drabefen.fastmeetingcloud.domain.fileshare;

/**
 * Answer of the "shared with me" task list (shareTaskList): the same shape as the
 * cloud-recording list (resCode 1 success; taskState 7 marks a finished resource).
 */
public class FileShareResponse extends FileRecordResponse {
}
