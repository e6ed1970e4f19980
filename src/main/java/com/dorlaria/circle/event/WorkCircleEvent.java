package com.dorlaria.circle.event;

/**
 * 工作圈的 EventBus 事件：flag 为操作码（-10004 取消点赞，-10005 删除评论，-10006 删除动态），obj 为相关的消息。
 */
public class WorkCircleEvent {
    private int flag;
    private Object obj;

    public WorkCircleEvent(int flag, Object obj) {
        this.flag = flag;
        this.obj = obj;
    }

    public int getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}
