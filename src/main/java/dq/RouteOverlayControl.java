/*
 * Defines one switch that shows or hides all route node markers without removing them.
 */
package dq;

/**
 * 路线图层上途经点图标的开关
 */
public interface RouteOverlayControl {

    void setNodeIconVisibility(boolean visible);
}
