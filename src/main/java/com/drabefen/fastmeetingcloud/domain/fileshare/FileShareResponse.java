package com.drabefen.fastmeetingcloud.domain.fileshare;

import java.util.List;

/**
 * Answer of the "shared with me" task list (shareTaskList): resCode 1 success; the
 * resources, of which taskState 7 marks a finished one.
 */
public class FileShareResponse {

    private int resCode;
    private ResultBean result;

    public int getResCode() {
        return resCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int rowCount;
        private List<RescListBean> rescList;

        public int getRowCount() {
            return rowCount;
        }

        public List<RescListBean> getRescList() {
            return rescList;
        }

        public static class RescListBean {
            private int rescId;
            private String rescTitle;
            private String rescPath;
            private String startTime;
            private int taskState;

            public int getRescId() {
                return rescId;
            }

            public String getRescTitle() {
                return rescTitle;
            }

            public String getRescPath() {
                return rescPath;
            }

            public String getStartTime() {
                return startTime;
            }

            public int getTaskState() {
                return taskState;
            }
        }
    }
}
