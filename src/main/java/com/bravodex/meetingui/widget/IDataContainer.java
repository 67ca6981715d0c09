package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;

import com.ixrodor.meeting.entities.BaseShareBean;

/**
 * 数据容器接口
 */
public interface IDataContainer {
    /**
     * 初始化容器视图
     */
    void init(Context context);

    /**
     * 设置显示的数据
     */
    void setShareBean(BaseShareBean shareBean);

    /**
     * 获取显示状态栏
     */
    View getStateView();

    /**
     * 获取数据容器
     */
    View getDataView();

    /**
     * 隐藏状态改变时调用
     */
    default void onHiddenChanged(boolean hidden){
    }

    /**
     * 更新数据视图
     */
    void updateDataView(BaseShareBean shareBean);

    /**
     * 更新状态栏
     */
    void updateStateView(BaseShareBean shareBean);

    /**
     * 及时释放资源
     */
    void release();
}
