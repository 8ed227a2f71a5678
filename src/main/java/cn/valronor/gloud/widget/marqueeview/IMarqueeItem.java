/*
 * Supplies the text a marquee item displays through marqueeMessage.
 */
package cn.valronor.gloud.widget.marqueeview;

public interface IMarqueeItem {
    CharSequence marqueeMessage();
}
