/*
 * Maps one video ad entry from XML through Simple XML annotations. Path, time and type come from
 * attributes of the entry. The tracking pixels, the close time and the start, midpoint and end
 * events come from child elements. Plain getters and setters expose the parsed values.
 */
package com.eltedor.domashniy.adv;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Video {
    /**
     * Simple XML treats each annotated element and attribute here as required by default, so
     * parsing fails if one of them is absent from the entry.
     */
    @Element(name = "Adriver_pixel" )
    private Adriver_pixel adriver_pixel;

    @Element(name = "CloseTime" )
    private CloseTime closeTime;

    /**
     * The three event elements share the Event type and are told apart only by their element
     * names.
     */
    @Element(name = "EventEnd" )
    private Event eventEnd;

    @Element(name = "EventMidpoint" )
    private Event eventMidpoint;

    @Element(name = "EventStart" )
    private Event eventStart;

    @Attribute(name = "path")
    private  String path;

    @Element(name = "Pixel" )
    private Pixel pixel;

    @Attribute(name="time")
    private Integer time;

    @Attribute(name = "type")
    private String type;

    public Adriver_pixel getAdriver_pixel() {
        return adriver_pixel;
    }

    public CloseTime getCloseTime() {
        return closeTime;
    }

    public Event getEventEnd() {
        return eventEnd;
    }

    public Event getEventMidpoint() {
        return eventMidpoint;
    }

    public Event getEventStart() {
        return eventStart;
    }

    public Pixel getPixel() {
        return pixel;
    }

    public String getPath() {
        return path;
    }

    public Integer getTime() {
        return time;
    }

    public void setAdriver_pixel(Adriver_pixel adriver_pixel) {
        this.adriver_pixel = adriver_pixel;
    }

    public void setCloseTime(CloseTime closeTime) {
        this.closeTime = closeTime;
    }

    public void setEventEnd(Event eventEnd) {
        this.eventEnd = eventEnd;
    }

    public void setEventMidpoint(Event eventMidpoint) {
        this.eventMidpoint = eventMidpoint;
    }

    public void setEventStart(Event eventStart) {
        this.eventStart = eventStart;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPixel(Pixel pixel) {
        this.pixel = pixel;
    }
}
