package com.norralin.plusH50B5D628.entity;

/**
 * Pairs a string event type with an untyped payload; receivers pick by type and must cast the
 * payload themselves.
 */
public class EventBusCarrier {
    private String eventType; //事件类型
    private Object object; //事件数据

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
