/*
 * Generic message carried over the event bus, pairing an EventType with a payload whose type
 * depends on the event; both values are fixed at construction and only read afterwards.
 */
package cn.jalmenia.dgdj.event;

/**
 * @des 消息类、封装事件的类型和数据
 */

public class Event<T> {
    /*事件类型*/
    private EventType eventType;
    /*发送的数据*/
    private T extraData;

    public Event(EventType eventType, T extraData) {
        this.eventType = eventType;
        this.extraData = extraData;
    }

    public T getExtraData() {
        return extraData;
    }

    public EventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "Event [extraData=" + extraData + ", eventType=" + eventType
                + "]";
    }

}
