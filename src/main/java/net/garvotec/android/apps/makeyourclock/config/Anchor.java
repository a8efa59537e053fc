/*
 * Defines nine anchor positions on a rectangle, and each constant combines three strategies fixed
 * at construction. A PointResolver gives the anchor point's absolute x and y in a target Rect. An
 * AnchorPainter draws guide lines along the anchored edges plus an 8-unit square marker centred on
 * that same point. An AnchorLayout places a rectangle of a given size inside a visible area so
 * that it touches the anchor. Callers choose a constant and reach the three strategies through
 * computeBounds, getPainter and getResolver. All coordinates are integers, so halving a width or
 * height rounds down.
 */
package net.garvotec.android.apps.makeyourclock.config;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Each constant passes its resolver, painter and layout in that order, and a new constant needs
 * all three.
 */
public enum Anchor {
    /**
     * Everything is pinned to the top-left corner: the marker sits there and bounds grow right and
     * down from it.
     */
    TOP_LEFT(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.left;
        }

        @Override
        public int anchorY(Rect target) {
            return target.top;
        }
    }, new AnchorPainter() {
        // Draws the top edge and the left edge, which meet at the corner, then a square reaching 4
        // units past the corner on each side.
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            //horizontal
            canvas.drawLine(rect.right, rect.top, rect.left, rect.top, paintLine);
            //vertical
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.left - 4, rect.top - 4, rect.left + 4, rect.top + 4, paintFill);
        }
    }, new AnchorLayout() {
        // Keeps the size but moves it to the corner: target (10,20,110,70) with a 40x30 size gives
        // (10,20,50,50).
        @Override
        Rect computeBounds(Rect target, Rect size) {
            return new Rect(
                    target.left,
                    target.top,
                    target.left + size.width(),
                    target.top + size.height()
            );
        }
    }),

    /**
     * The anchor point is the middle of the top edge, and the painter draws only that edge and the
     * marker.
     */
    TOP_CENTER(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.left + target.width() / 2;
        }

        @Override
        public int anchorY(Rect target) {
            return target.top;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            // centerX is an offset from rect.left, not an absolute x, so the marker adds it back.
            // For rect (100,0,200,50) it is 50, and the marker spans x 146 to 154.
            final int centerX = rect.width() / 2;
            canvas.drawLine(rect.right, rect.top, rect.left, rect.top, paintLine);
            //filled rectangle
            canvas.drawRect(rect.left - 4 + centerX, rect.top - 4, rect.left + 4 + centerX,
                    rect.top + 4, paintFill);
        }
    }, new AnchorLayout() {
        // Centred horizontally and flush with the top: visible (0,0,100,50) with a 40x20 size
        // gives (30,0,70,20).
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            return new Rect(
                    visible.left + visible.width() / 2 - size.width() / 2,
                    visible.top,
                    visible.left + visible.width() / 2 + size.width() / 2,
                    visible.top + size.height()
            );
        }
    }),

    TOP_RIGHT(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.right;
        }

        @Override
        public int anchorY(Rect target) {
            return target.top;
        }
    }, new AnchorPainter() {
        // Draws the top and right edges, with the marker on the corner they share.
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            //horizontal
            canvas.drawLine(rect.right, rect.top, rect.left, rect.top, paintLine);
            //vertical
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.right - 4, rect.top - 4, rect.right + 4, rect.top + 4, paintFill);
        }
    }, new AnchorLayout() {
        // Right edges coincide: visible (0,0,100,50) with a 40x20 size gives (60,0,100,20).
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            return new Rect(
                    visible.right - size.width(),
                    visible.top,
                    visible.right,
                    visible.top + size.height()
            );
        }
    }),

    /**
     * The anchor point is the middle of the right edge. Its y is measured up from the bottom, so
     * top 0 and bottom 5 give 5 - 2 = 3.
     */
    CENTER_RIGHT(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.right;
        }

        @Override
        public int anchorY(Rect target) {
            return target.bottom - target.height() / 2;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            // An absolute y computed the same way as this constant's anchorY, so the line, the
            // marker and the anchor point agree.
            final int centerY = rect.bottom - rect.height() / 2;
            // The horizontal guide runs across the whole width through the middle row.
            canvas.drawLine(rect.right, centerY, rect.left, centerY, paintLine);
            //vertical
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.right - 4, centerY - 4, rect.right + 4, centerY + 4, paintFill);
        }
    }, new AnchorLayout() {
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            // Flush right and centred vertically: visible (0,0,100,50) with a 40x20 size gives
            // centre 25 and bounds (60,15,100,35).
            final int visibleCenterY = visible.bottom - visible.height() / 2;
            return new Rect(
                    visible.right - size.width(),
                    visibleCenterY - size.height() / 2,
                    visible.right,
                    visibleCenterY + size.height() / 2
            );
        }
    }),

    CENTER(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.left + target.width() / 2;
        }

        @Override
        public int anchorY(Rect target) {
            return target.bottom - target.height() / 2;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            // centerHorizontal is a y coordinate (the row of the horizontal line), and
            // centerVertical is an x coordinate (the column of the vertical line).
            int centerHorizontal = rect.bottom - rect.height() / 2;
            int centerVertical = rect.left + rect.width() / 2;
            //horizontal
            canvas.drawLine(rect.right, centerHorizontal, rect.left, centerHorizontal, paintLine);
            //vertical
            canvas.drawLine(centerVertical, rect.top, centerVertical, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(centerVertical - 4, centerHorizontal - 4, centerVertical + 4,
                    centerHorizontal + 4, paintFill);
        }
    }, new AnchorLayout() {
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            // The centre here is measured from the left and the top. Visible (0,0,100,50) with a
            // 40x20 size gives anchor (50,25) and bounds (30,15,70,35).
            final int anchorX = visible.left + visible.width() / 2;
            final int anchorY = visible.top + visible.height() / 2;
            return new Rect(
                    anchorX - size.width() / 2,
                    anchorY - size.height() / 2,
                    anchorX + size.width() / 2,
                    anchorY + size.height() / 2
            );
        }
    }),

    /**
     * The anchor point is the middle of the left edge, with y measured down from the top: top 0
     * and height 5 give 2.
     */
    CENTER_LEFT(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.left;
        }

        @Override
        public int anchorY(Rect target) {
            return target.top + target.height() / 2;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            final int centerY = rect.top + rect.height() / 2;
            canvas.drawLine(rect.right, centerY, rect.left, centerY, paintLine);
            //vertical
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.left - 4, centerY - 4, rect.left + 4, centerY + 4, paintFill);
        }
    }, new AnchorLayout() {
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            // This middle row is measured up from the bottom. Visible (0,0,100,50) with a 40x20
            // size gives 25 and bounds (0,15,40,35).
            int center = visible.bottom - visible.height() / 2;
            return new Rect(
                    visible.left,
                    center - size.height() / 2,
                    visible.left + size.width(),
                    center + size.height() / 2
            );
        }
    }),

    BOTTOM_LEFT(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.left;
        }

        @Override
        public int anchorY(Rect target) {
            return target.bottom;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            //horizontal
            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paintLine);
            //vertical
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.left - 4, rect.bottom - 4, rect.left + 4, rect.bottom + 4, paintFill);
        }
    }, new AnchorLayout() {
        // Bottom edges coincide: visible (0,0,100,50) with a 40x20 size gives (0,30,40,50).
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            return new Rect(
                    visible.left,
                    visible.bottom - size.height(),
                    visible.left + size.width(),
                    visible.bottom
            );
        }
    }),

    /**
     * Like TOP_CENTER, only the anchored bottom edge and the marker are drawn.
     */
    BOTTOM_CENTER(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.left + target.width() / 2;
        }

        @Override
        public int anchorY(Rect target) {
            return target.bottom;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            // An offset from rect.left rather than an absolute x, which is why the marker adds
            // rect.left to it.
            final int centerX = rect.width() / 2;
            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.left - 4 + centerX, rect.bottom - 4, rect.left + 4 + centerX,
                    rect.bottom + 4, paintFill);
        }
    }, new AnchorLayout() {
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            // Centred horizontally and flush with the bottom: visible (0,0,100,50) with a 40x20
            // size gives (30,30,70,50).
            return new Rect(
                    visible.left + visible.width() / 2 - size.width() / 2,
                    visible.bottom - size.height(),
                    visible.left + visible.width() / 2 + size.width() / 2,
                    visible.bottom
            );
        }
    }),

    BOTTOM_RIGHT(new PointResolver() {
        @Override
        public int anchorX(Rect target) {
            return target.right;
        }

        @Override
        public int anchorY(Rect target) {
            return target.bottom;
        }
    }, new AnchorPainter() {
        @Override
        public void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            //horizontal
            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paintLine);
            //vertical
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paintLine);
            //filled rectangle
            canvas.drawRect(rect.right - 4, rect.bottom - 4, rect.right + 4, rect.bottom + 4, paintFill);
        }
    }, new AnchorLayout() {
        @Override
        Rect computeBounds(Rect visible, Rect size) {
            // Right and bottom edges coincide: visible (0,0,100,50) with a 40x20 size gives
            // (60,30,100,50).
            return new Rect(
                    visible.right - size.width(),
                    visible.bottom - size.height(),
                    visible.right,
                    visible.bottom
            );
        }
    });

    /**
     * The three strategies of this constant, assigned once by the constructor.
     */
    private AnchorPainter painter;
    private AnchorLayout layout;
    private PointResolver resolver;

    Anchor(PointResolver resolver, AnchorPainter painter, AnchorLayout layout) {
        this.painter = painter;
        this.layout = layout;
        this.resolver = resolver;
    }

    /**
     * The public route to the layout, whose own computeBounds is package-private. It returns a new
     * Rect built from the arguments.
     */
    public Rect computeBounds(Rect visible, Rect size) {
        return layout.computeBounds(visible, size);
    }

    public AnchorPainter getPainter() {
        return painter;
    }

    public PointResolver getResolver() {
        return resolver;
    }

    /**
     * draw forwards its arguments unchanged to drawContent. paintLine strokes the guide lines and
     * paintFill fills the marker square.
     */
    public static abstract class AnchorPainter {
        public void draw(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect) {
            drawContent(canvas, paintLine, paintFill, rect);
        }

        public abstract void drawContent(Canvas canvas, Paint paintLine, Paint paintFill, Rect rect);

    }
    /**
     * Its only method is package-private, so code outside this package must go through
     * Anchor.computeBounds.
     */
    public static abstract class AnchorLayout {

        abstract Rect computeBounds(Rect visible, Rect size);
    }

    /**
     * Knows how to extract anchor coordinates from a {@link Rect}.
     */
    public interface PointResolver {
        /**
         * For each of the nine constants, these return the same point on which the painter centres
         * its marker.
         */
        int anchorX(Rect target);

        int anchorY(Rect target);
    }
}
