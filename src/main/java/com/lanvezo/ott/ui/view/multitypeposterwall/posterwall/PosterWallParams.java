package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

/**
 * The shape of a poster wall page: rows and columns of cells with the gaps between them, and the
 * wall's size in pixels, which the wall sets once it is laid out.
 */
public class PosterWallParams {
    /**
     * Part of a cell's height that a poster image takes; the rest holds its title. A 410 px cell
     * gives a 320 px image.
     */
    private static final float IMAGE_HEIGHT_SCALE = 0.7804878F;

    private final int rowNum;
    private final int columnNum;
    private final int rowMargin;
    private final int columnMargin;
    private int width;
    private int height;
    /**
     * Height to width of a landscape image; 0 leaves the image its share of the cell height.
     */
    private float smallImageScale;

    /**
     * @param rowNum       rows per page
     * @param columnNum    columns per page
     * @param rowMargin    pixels between two rows
     * @param columnMargin pixels between two columns
     */
    public PosterWallParams(int rowNum, int columnNum, int rowMargin, int columnMargin) {
        this.rowNum = rowNum;
        this.columnNum = columnNum;
        this.rowMargin = rowMargin;
        this.columnMargin = columnMargin;
    }

    public int getRowNum() {
        return rowNum;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public int getRowMargin() {
        return rowMargin;
    }

    public int getColumnMargin() {
        return columnMargin;
    }

    /**
     * Items per page: rows times columns, e.g. 2 rows of 5 give 10.
     */
    public int getPageSize() {
        return rowNum * columnNum;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSmallImageScale(float smallImageScale) {
        this.smallImageScale = smallImageScale;
    }

    /**
     * Width of one cell: the wall width less the column gaps, shared by the columns. Width 1000, 4
     * columns and 20 px gaps give (1000 - 60) / 4 = 235.
     */
    public int calculateImageWidth() {
        if (columnNum <= 1) {
            return width;
        }
        return (width - (columnNum - 1) * columnMargin) / columnNum;
    }

    /**
     * Height of a poster image: the image width times the small image scale when one is set, else
     * its share of the cell height.
     */
    public int calculateImageHeight() {
        if (smallImageScale > 0) {
            return (int) (calculateImageWidth() * smallImageScale);
        }
        int cellHeight = rowNum <= 1 ? height : (height - (rowNum - 1) * rowMargin) / rowNum;
        return (int) (cellHeight * IMAGE_HEIGHT_SCALE);
    }
}
