/*
 * Splits a line-art bitmap into the enclosed areas between its opaque strokes and returns any one
 * area as a colored stamp. loadBitmap marks pixels with alpha above 250 as opaque. computeRegions
 * then scans in row order and runs floodFill from each transparent pixel not yet labeled, giving
 * every connected transparent area a short id from 1 up in labels and a cropped mask in regions.
 * getRegion maps a tapped pixel to its id and paints that mask into a bitmap. All grids are
 * indexed [x][y], and loadBitmap must run before getRegion.
 */
package com.teldarix.learn_to_draw.fill;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.teldarix.learn_to_draw.bean.StampBitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FloodFiller {
    //位图宽高
    private int width;
    private int height;
    //已填充
    private boolean[][] filled;
    //不透明
    private boolean[][] opaque;
    /**
     * Zero marks opaque pixels and pixels not yet reached; ids start at 1, so getRegion treats 0
     * as no area.
     */
    private short[][] labels;//存放每个像素属于哪个区域
    //存放每个区域的起始位置和掩码数据
    private Map<Short, Segment> regions;
    /**
     * Seeds still to expand in floodFill; kept between calls and cleared at the start of each.
     */
    private Stack<Pixel> stack;
    /**
     * Reused by every getRegion call; only the area's rectangle is rewritten, and the created
     * bitmap reads only that rectangle, so older values elsewhere are never seen.
     */
    private int[] pixelBuffer;
    //共享的像素缓冲数组，用于生成填充后的位图

    private class Pixel {
        public int row;
        public int col;

        public Pixel(int col, int row) {
            this.col = col;
            this.row = row;
        }
    }

    /**
     * Cropped mask of one area, indexed [x][y] relative to its left and top corner in the bitmap.
     */
    private class Segment {
        private int left;
        private int top;
        private boolean[][] mask;

        public Segment(boolean[][] mask, int left, int top) {
            this.mask = mask;
            this.left = left;
            this.top = top;
        }

        public boolean[][] getMask() {
            return mask;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }
    }

    /**
     * opaque and labels are allocated only when null and otherwise reused; labels is zeroed so ids
     * from an earlier bitmap do not survive.
     */
    public void loadBitmap(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (opaque == null) {
            opaque = new boolean[width][height];
        }
        if (regions == null) {
            regions = new HashMap<>();
        }
        if (labels == null) {
            labels = new short[width][height];
        } else {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    labels[x][y] = 0;
                }
            }
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Only near-full alpha counts as a wall, so anti-aliased stroke edges with lower
                // alpha become part of the areas.
                opaque[x][y] = Color.alpha(bitmap.getPixel(x, y)) > 250;
            }
        }

        computeRegions();
    }

    // 计算轮廓线区域
    private void computeRegions() {
        // A row-major scan means the first unlabeled pixel of an area lies in its top row, so y
        // serves as the mask's top.
        short regionId = 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (labels[x][y] != 0 || opaque[x][y]) {
                    continue;
                }
                floodFill(x, y, regionId);
                int left = width - 1;
                int right = 0;
                int bottom = height - 1;
                boolean isEmpty = true;
                // Walks rows down from the top until one has no filled pixel, tracking the
                // leftmost run start and the rightmost run end; the area is connected, so its rows
                // are contiguous.
                for (int y2 = y; y2 < height; y2++) {
                    isEmpty = true;
                    boolean prevFilled = false;
                    for (int x2 = 0; x2 < width - 1; x2++) {
                        if (filled[x2][y2]) {
                            if (!prevFilled) {
                                prevFilled = true;
                                isEmpty = false;
                                if (x2 < left) {
                                    left = x2;
                                }
                            }
                        } else {
                            if (prevFilled) {
                                if (x2 > right) {
                                    right = x2 - 1;
                                }
                                prevFilled = false;
                            }
                        }
                    }
                    // The inner loop stops one short of the last column, so a run that reaches it
                    // is closed here.
                    if (filled[width - 1][y2]) {
                        if (width - 1 > right) {
                            right = width - 1;
                        }
                        isEmpty = false;
                    } else {
                        if (prevFilled) {
                            if (width - 2 > right) {
                                right = width - 2;
                            }
                        }
                    }
                    // bottom is this empty row, so the mask height counts it: an area in rows 4..6
                    // with row 7 empty gives h = 7-4+1 = 4. With no empty row, bottom stays
                    // height-1.
                    if (isEmpty) {
                        bottom = y2;
                        break;
                    }
                }

				//创建轮廓线掩码数组
				int w = right - left + 1;
				int h = bottom - y + 1;
				boolean[][] reducedFilledBuffer = new boolean[w][h];
				for (int col = left; col <= right; col++) {
					// Copies each column's slice of rows y..bottom; this works because the grids
					// are stored column by column.
					System.arraycopy(filled[col], y, reducedFilledBuffer[col - left], 0, h);
				}
				//将掩码写入区域
				regions.put(regionId, new Segment(reducedFilledBuffer, left, y));
				regionId++;
            }
        }
    }

    public StampBitmap getRegion(int x, int y, int color) {
        // Bounds come from labels, whose first index is x.
        if (x < 0 || y < 0 || x >= labels.length || y >= labels[0].length) {
            return null;
        }
        short id = labels[x][y];
        // Opaque stroke pixels carry id 0 and belong to no area.
        if (id == 0) {
            return null;
        }
        Segment segment = regions.get(id);
        boolean[][] buffer = segment.getMask();
        if (pixelBuffer == null) {
            pixelBuffer = new int[width * height];
        }
        // Index of the rectangle's top-left pixel in a row-major buffer with stride width; for
        // example, width 100, left 10 and top 5 give 510, and each later mask row starts 100
        // further on.
        int rowOffset = segment.getTop() * width + segment.getLeft();
        for (short j = 0; j < buffer[0].length; j++) {
            int i = rowOffset;
            for (short ix = 0; ix < buffer.length; ix++) {
                if (buffer[ix][j]) {
                    pixelBuffer[i] = color;//填充颜色
                } else {
                    pixelBuffer[i] = 0;//全透明色
                }
                i++;
            }
            rowOffset += width;
        }
        StampBitmap stampBitmap = new StampBitmap();
        // Offset and stride let the bitmap take just the mask-sized rectangle out of the full-size
        // buffer; the origin records where to place it back.
        stampBitmap.setBitmap(Bitmap.createBitmap(pixelBuffer, segment.getTop() * width + segment.getLeft(), width, buffer.length, buffer[0].length, Bitmap.Config.ARGB_8888));
        stampBitmap.setOriginX(segment.getLeft());
        stampBitmap.setOriginY(segment.getTop());
        return stampBitmap;
    }

    /**
     * Keeps regions and pixelBuffer; loadBitmap reallocates the cleared grids before the next use.
     */
    public void release() {
        labels = null;
        opaque = null;
        filled = null;
    }

    //深度优先的扫描填充算法
    public void floodFill(int x, int y, short regionId) {
        // Clears filled so it holds only this area, while labels gets the same runs tagged with
        // regionId. The seed must be transparent, since its own pixel is never tested.
        if (filled == null) {
            filled = new boolean[width][height];
        } else {
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    filled[i][j] = false;
                }
            }
        }
        if (stack == null) {
            stack = new Stack<>();
        } else {
            stack.clear();
        }
        stack.push(new Pixel(x, y));

        // Each popped seed grows into the whole transparent run on its row, then seeds the rows on
        // either side.
        while (!stack.isEmpty()) {
            Pixel pt = stack.pop();
            //如果整个区域完成了直接跳过
            if (filled[pt.col][pt.row]) {
                continue;
            }
            //找到区域最左的轮廓线位置
            int left = pt.col - 1;
            // Walks left until an opaque pixel. At the edge, opaque[-1] throws and the empty catch
            // swallows it, so with columns 0..3 transparent and pt.col 3, left ends at -1 and the
            // increment makes it 0.
            try {
                while (!opaque[left][pt.row]) {
                    left--;
                }
            } catch (Exception e) {
            }
            left++;//加回来
            //找到区域最右的轮廓线位置
            int right = pt.col + 1;
            // Same on the right: reaching width throws, and the decrement leaves right at width-1.
            try {
                while (!opaque[right][pt.row]) {
                    right++;
                }
            } catch (Exception e) {

            }
            right--;//减回来
            //填充选中的水平区域颜色和区域ID突变
            for (int cx = left; cx <= right; cx++) {
                filled[cx][pt.row] = true;
                labels[cx][pt.row] = regionId;
            }
            //上寻种
            if (pt.row < (height - 1)) {
                // Pushes one seed per transparent run in the neighbouring row: a pixel whose right
                // neighbour is opaque ends a run, and right covers a run reaching the span's end.
                // For example, span 2..6 with only column 4 opaque next door gives seeds at 3 and
                // 6.
                for (int cx = left; cx < right; cx++) {
                    if (!opaque[cx][pt.row + 1] && !filled[cx][pt.row + 1] && opaque[cx + 1][pt.row + 1]) {
                        stack.push(new Pixel(cx, pt.row + 1));
                    }
                }
                if (!opaque[right][pt.row + 1] && !filled[right][pt.row + 1]) {
                    stack.push(new Pixel(right, pt.row + 1));
                }
            }
            //下寻种
            if (pt.row > 0) {
                // Same seeding for the row at pt.row - 1.
                for (int cx = left; cx < right; cx++) {
                    if (!opaque[cx][pt.row - 1] && !filled[cx][pt.row - 1] && opaque[cx + 1][pt.row - 1]) {
                        stack.push(new Pixel(cx, pt.row - 1));
                    }
                }
                if (!opaque[right][pt.row - 1] && !filled[right][pt.row - 1]) {
                    stack.push(new Pixel(right, pt.row - 1));
                }
            }
        }
    }
}
