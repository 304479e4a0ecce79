/*
 * Describes one step of an on-screen highlight: the target view, a Shape from the
 * materialshowcaseview library, content text, dismiss and skip labels, a tag, a dismiss position
 * and a rectangle flag. Text fields start as empty strings rather than null. Callers can therefore
 * read them without null checks until a setter passes null.
 */
package com.beltatix.customer.models;

import android.view.View;

import java.io.Serializable;

import uk.co.deanwild.materialshowcaseview.shape.Shape;

public class ShowCaseModel implements Serializable {
    View target;
    Shape shape;

    public View getTarget() {
        return target;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    String msgDismiss = "";

    public String getMsgDismiss() {
        return msgDismiss;
    }

    public void setMsgDismiss(String msgDismiss) {
        this.msgDismiss = msgDismiss;
    }

    String content = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    String msgSkip = "";

    public String getMsgSkip() {
        return msgSkip;
    }

    public void setMsgSkip(String msgSkip) {
        this.msgSkip = msgSkip;
    }

    String tag = "";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Starts at 0 and is stored exactly as given, with no range check.
     */
    int dismissPosition = 0;

    public int getDismissPosition() {
        return dismissPosition;
    }

    public void setDismissPosition(int dismissPosition) {
        this.dismissPosition = dismissPosition;
    }

    /**
     * Defaults to false. It is kept separately from the shape field, and nothing in this class
     * keeps the two in agreement.
     */
    boolean isRectangleShape = false;

    public boolean isRectangleShape() {
        return isRectangleShape;
    }

    public void setRectangleShape(boolean rectangleShape) {
        isRectangleShape = rectangleShape;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }
}
