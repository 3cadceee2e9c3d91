import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    public String[] labels2 = { "下载{青蛇醉红尘}" };

    public static Image[] images;
    public String[] labels;
    public static Image tabUnit;
    public final byte TAB_NUM;

    public byte payStep;
    private Image payIssuccess;

    private String hp2HpMpText;
    private long elapsedMillis;
    public Image bubbleImage;
    public Image edgeImage;
    public Graphics graphics;
    public Graphics bufferGraphics;
    public static byte screenState;
    public static int screenWidth;
    public static int screenHeight;
    public byte[][] tileIds; // 地图数据
    public byte[][] overlayLayer; // 地图数据2
    public Image tileSheet;
    public static int cameraX;
    public static int cameraY;
    public int mapCols; // 地图普通瓦片的列数
    public int mapRows; // 地图普通瓦片的行数
    public int tileWidth;
    public int tileHeight;
    public int bufferCols;
    public int bufferRows;
    public int lastTileX;
    public int lastTileY;
    public boolean mapReady;
    public static int buttonFocus;

    public static int lineCount;
    public int frameCounter5;
    public int idleTicks;
    public Image scrollArrow;

    /**
     * Keeps the tile buffer in step with the camera. Each branch below shifts the buffer by
     * exactly one tile per axis and then paints only the newly exposed column and/or row. The
     * camera may therefore move at most one tile per axis between calls. A bigger jump needs
     * mapReady set, so that redrawMap rebuilds the whole buffer instead.
     */
    public void updateMap() {
        if (this.mapReady) {
            this.redrawMap();
            this.mapReady = false;
            return;
        }
        // cameraX and cameraY hold the negated scroll position, so the camera tile is -cameraX >>
        // 4. The arithmetic shift floors toward negative infinity: cameraX = 5 gives tile -1, not
        // 0. All tile maths here assumes 16-pixel tiles (<< 4, >> 4), so tileWidth and tileHeight
        // must stay 16 for the clip rectangles to match the drawn cells.
        int cameraTileCol = -cameraX >> 4;
        int cameraTileRow = -cameraY >> 4;
        int colsNeeded = this.bufferCols + 1;
        int rowsNeeded = this.bufferRows + 1;
        // If the camera stays within the same tile, nothing is redrawn. drawMap alone absorbs the
        // sub-tile movement.
        if (this.lastTileX != cameraTileCol || this.lastTileY != cameraTileRow) {
            int yLimit = cameraTileRow + rowsNeeded - 1;
            int xLimit = cameraTileCol + colsNeeded - 1;
            int r = 0;
            int k = 0;
            int l = 0;
            // Tile sheet width in 16-pixel cells. It is used to turn a tile value into a sheet
            // column and row.
            int tilesPerRow = this.tileSheet.getWidth() >> 4;
            this.graphics.setClip(0, 0, this.bubbleImage.getWidth(), this.bubbleImage.getHeight());
            // Diagonal step, where both axes changed by one tile. The new left or right column is
            // painted over its full height. The new top or bottom row then skips the corner cell
            // that the column pass already painted.
            if (this.lastTileX != cameraTileCol && this.lastTileY != cameraTileRow) {
                this.graphics.setColor(0x000000);
                this.bufferGraphics.setColor(0x000000);
                if (this.lastTileX > cameraTileCol && this.lastTileY > cameraTileRow) {
                    // Content moves down and right, so rows are copied bottom-up, as in the single
                    // vertical case. Each strip goes through edgeImage rather than being drawn
                    // straight back onto the buffer it came from.
                    for (int row = this.bufferRows - 1; row >= 0; row--) {
                        // 向左和向上移动
                        this.bufferGraphics.fillRect(0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight());
                        this.bufferGraphics.drawImage(this.bubbleImage, 0, -row * this.tileHeight, 0);
                        this.graphics.drawImage(this.edgeImage, this.tileWidth, (row + 1) * this.tileHeight, 0);
                    }
                    if (cameraTileCol >= 0 && cameraTileCol < this.mapCols) {
                        for (int col = cameraTileRow; col < cameraTileRow + rowsNeeded; col++) {
                            // Cells outside the map are skipped, which keeps tileIds and
                            // overlayLayer (indexed [column][row]) within bounds.
                            if (col >= 0 && col < this.mapRows) {
                                r = col - cameraTileRow << 4;
                                this.graphics.setClip(0, r, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(0, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[cameraTileCol][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            -((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                k = Math.abs(this.overlayLayer[cameraTileCol][col]);
                                if (k != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            -((k - 1) % tilesPerRow << 4),
                                            r - ((k - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (cameraTileRow >= 0 && cameraTileRow < this.mapRows) {
                        // Starts at cameraTileCol + 1 because the corner at (cameraTileCol,
                        // cameraTileRow) was drawn by the column loop above.
                        for (int col = cameraTileCol + 1; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                this.graphics.setClip(k, 0, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(k, 0, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[col][cameraTileRow]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            -((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[col][cameraTileRow]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            -((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                } else if (this.lastTileX < cameraTileCol && this.lastTileY > cameraTileRow) {
                    for (int row = this.bufferRows - 1; row >= 0; row--) {
                        // 向右和向上移动
                        this.bufferGraphics.fillRect(0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight());
                        this.bufferGraphics.drawImage(this.bubbleImage, -this.tileWidth, -row * this.tileHeight, 0);
                        this.graphics.drawImage(this.edgeImage, 0, (row + 1) * this.tileHeight, 0);
                    }
                    if (xLimit >= 0 && xLimit < this.mapCols) {
                        // Starts at cameraTileRow + 1: the top-right corner is painted by the
                        // full-width top-row loop below.
                        for (int col = cameraTileRow + 1; col < cameraTileRow + rowsNeeded; col++) {
                            if (col >= 0 && col < this.mapRows) {
                                k = xLimit - cameraTileCol << 4;
                                r = col - cameraTileRow << 4;
                                this.graphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[xLimit][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[xLimit][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (cameraTileRow >= 0 && cameraTileRow < this.mapRows) {
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                this.graphics.setClip(k, 0, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(k, 0, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[col][cameraTileRow]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            -((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[col][cameraTileRow]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            -((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                } else if (this.lastTileX > cameraTileCol && this.lastTileY < cameraTileRow) {
                    // 向左和向下移动
                    this.graphics.drawImage(this.bubbleImage, this.tileWidth, -this.tileHeight, 0);
                    if (cameraTileCol >= 0 && cameraTileCol < this.mapCols) {
                        for (int col = cameraTileRow; col < cameraTileRow + rowsNeeded; col++) {
                            if (col >= 0 && col < this.mapRows) {
                                k = col - cameraTileRow << 4;
                                this.graphics.setClip(0, k, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(0, k, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[cameraTileCol][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            -((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[cameraTileCol][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            -((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (yLimit >= 0 && yLimit < this.mapRows) {
                        for (int col = cameraTileCol + 1; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                r = yLimit - cameraTileRow << 4;
                                this.graphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[col][yLimit]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[col][yLimit]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                } else if (this.lastTileX < cameraTileCol && this.lastTileY < cameraTileRow) {
                    // 向右和向下移动
                    this.graphics.drawImage(this.bubbleImage, -this.tileWidth, -this.tileHeight, 0);
                    if (xLimit >= 0 && xLimit < this.mapCols) {
                        for (int col = cameraTileRow; col < cameraTileRow + rowsNeeded; col++) {
                            if (col >= 0 && col < this.mapRows) {
                                k = xLimit - cameraTileCol << 4;
                                r = col - cameraTileRow << 4;
                                this.graphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[xLimit][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[xLimit][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (yLimit >= 0 && yLimit < this.mapRows) {
                        // Stops one column short because the bottom-right corner at (xLimit,
                        // yLimit) was already drawn by the column loop above.
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded - 1; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                r = yLimit - cameraTileRow << 4;
                                this.graphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                l = Math.abs(this.tileIds[col][yLimit]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[col][yLimit]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            k - ((l - 1) % tilesPerRow << 4),
                                            r - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                }
                // Both recorded positions are updated only after the diagonal shift. The
                // single-axis branches below update just the axis they moved and return.
                this.lastTileX = cameraTileCol;
                this.lastTileY = cameraTileRow;
            } else {
                if (this.lastTileX < cameraTileCol) {
                    // Horizontal shifts copy each row strip independently of the others, so the
                    // order of the rows does not matter here.
                    for (r = this.bufferRows; r >= 0; r--) {
                        k = r * this.tileWidth;
                        this.bufferGraphics.fillRect(0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight());
                        this.bufferGraphics.drawImage(this.bubbleImage, -this.tileWidth, -k, 0);
                        this.graphics.drawImage(this.edgeImage, 0, k, 0);
                    }
                    if (xLimit >= 0 && xLimit < this.mapCols) {
                        for (int col = cameraTileRow; col < cameraTileRow + rowsNeeded; col++) {
                            if (col >= 0 && col < this.mapRows) {
                                l = Math.abs(this.tileIds[xLimit][col]);
                                k = col - cameraTileRow << 4;
                                this.graphics.setClip(xLimit - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(xLimit - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            (xLimit - cameraTileCol << 4)
                                                    - ((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[xLimit][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            (xLimit - cameraTileCol << 4)
                                                    - ((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileX = cameraTileCol;
                    return;
                }
                if (this.lastTileX > cameraTileCol) {
                    for (r = this.bufferRows; r >= 0; r--) {
                        k = r << 4;
                        this.bufferGraphics.fillRect(0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight());
                        this.bufferGraphics.drawImage(this.bubbleImage, 0, -k, 0);
                        this.graphics.drawImage(this.edgeImage, this.tileWidth, k, 0);
                    }
                    if (cameraTileCol >= 0 && cameraTileCol < this.mapCols) {
                        for (int col = cameraTileRow; col < cameraTileRow + rowsNeeded; col++) {
                            if (col >= 0 && col < this.mapRows) {
                                l = Math.abs(this.tileIds[cameraTileCol][col]);
                                k = col - cameraTileRow << 4;
                                this.graphics.setClip(0, k, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(0, k, this.tileWidth, this.tileHeight);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            -((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[cameraTileCol][col]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            -((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileX = cameraTileCol;
                    return;
                }
                if (this.lastTileY < cameraTileRow) {
                    // Camera moved down, so the content moves up one tile. Strip r is copied to
                    // r-1, so rows are walked from the top down for the same reason.
                    for (r = 1; r <= this.bufferRows; r++) {
                        this.bufferGraphics.fillRect(0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight());
                        this.bufferGraphics.drawImage(this.bubbleImage, 0, -r * this.tileHeight, 0);
                        this.graphics.drawImage(this.edgeImage, 0, (r - 1) * this.tileHeight, 0);
                    }
                    if (yLimit >= 0 && yLimit < this.mapRows) {
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                l = Math.abs(this.tileIds[col][yLimit]);
                                k = yLimit - cameraTileRow << 4;
                                this.graphics.setClip(col - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(col - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[col][yLimit]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((l - 1) % tilesPerRow << 4),
                                            k - ((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileY = cameraTileRow;
                    return;
                }
                if (this.lastTileY > cameraTileRow) {
                    // Camera moved up, so the buffer content moves down one tile. Strip r is
                    // copied to r+1, so rows are walked from the bottom up. Walking top-down would
                    // overwrite each strip before it is copied.
                    for (r = this.bufferRows; r >= 0; r--) {
                        k = r << 4;
                        this.bufferGraphics.fillRect(0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight());
                        this.bufferGraphics.drawImage(this.bubbleImage, 0, -k, 0);
                        this.graphics.drawImage(this.edgeImage, 0, (r + 1) << 4, 0);
                    }
                    if (cameraTileRow >= 0 && cameraTileRow < this.mapRows) {
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                l = Math.abs(this.tileIds[col][cameraTileRow]);
                                this.graphics.setClip(col - cameraTileCol << 4, 0, this.tileWidth, this.tileHeight);
                                this.graphics.fillRect(col - cameraTileCol << 4, 0, this.tileWidth, this.tileHeight);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((l - 1) % tilesPerRow << 4),
                                            -((l - 1) / tilesPerRow << 4), 0);
                                }
                                l = Math.abs(this.overlayLayer[col][cameraTileRow]);
                                if (l != 0) {
                                    this.graphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((l - 1) % tilesPerRow << 4),
                                            -((l - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileY = cameraTileRow;
                }
            }
        }
    }

    public void redrawMap() {
        this.graphics.setColor(0x000000);
        // The whole buffer is cleared to black first. Cells outside the map are never drawn, so
        // they stay black.
        this.graphics.fillRect(0, 0, this.bubbleImage.getWidth(), this.bubbleImage.getHeight());
        int cameraTileCol = -cameraX >> 4;
        int cameraTileRow = -cameraY >> 4;
        int gOffsetX = 0;
        int gOffsetY = 0;
        int imgOffsetX = 0;
        int imgOffsetY = 0;
        // Exclusive end tile. bufferCols + 1 columns and bufferRows + 1 rows are drawn so that the
        // partial tile at the scroll offset is covered.
        int destX = cameraTileCol + this.bufferCols + 1;
        int destY = cameraTileRow + this.bufferRows + 1;
        int p = 0;
        int tileValueMain = 0;
        int tileValueOverlay = 0;
        int tilesPerRow = this.tileSheet.getWidth() >> 4;

        for (int row = cameraTileRow; row < destY; row++) {
            gOffsetY = row - cameraTileRow << 4;
            if (row >= 0 && row < this.mapRows) {
                for (int col = cameraTileCol; col < destX; col++) {
                    if (col >= 0 && col < this.mapCols) {
                        tileValueMain = Math.abs(this.tileIds[col][row]);
                        gOffsetX = col - cameraTileCol << 4;
                        this.graphics.setClip(gOffsetX, gOffsetY, this.tileWidth, this.tileHeight);
                        // Tile values are read with Math.abs, so the sign of the byte never
                        // changes what is drawn. 0 means an empty cell. A value v selects sheet
                        // cell v-1, counted row by row, tilesPerRow to a row. With a
                        // 128-pixel-wide sheet (tilesPerRow = 8) and v = 11, the cell is column 2,
                        // row 1. The sheet is drawn at (x-32, y-16) and the clip set just above
                        // keeps only that one 16x16 cell.
                        if (tileValueMain != 0) {
                            // 地图绘制器
                            this.graphics.drawImage(this.tileSheet, gOffsetX - ((tileValueMain - 1) % tilesPerRow << 4),
                                    gOffsetY - ((tileValueMain - 1) / tilesPerRow << 4), 0);
                        }
                        tileValueOverlay = Math.abs(this.overlayLayer[col][row]);
                        if (tileValueOverlay != 0) {
                            this.graphics.drawImage(this.tileSheet,
                                    gOffsetX - ((tileValueOverlay - 1) % tilesPerRow << 4),
                                    gOffsetY - ((tileValueOverlay - 1) / tilesPerRow << 4), 0);
                        }
                    }
                }
            }
        }
        this.lastTileX = cameraTileCol;
        this.lastTileY = cameraTileRow;
        // The per-tile clips above leave the clip on the last cell, so it is reset to the full
        // screen before anything else draws.
        this.graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawMap(Graphics graphics) {
        // Pixel offset of the buffer inside the current tile, always in -15..0. For example,
        // cameraX = -37 gives 37 >> 4 = 2 and 2 << 4 = 32, so drawX = -37 + 32 = -5. cameraX = 5
        // gives -1 << 4 = -16, so drawX = -11. This partial tile is why the buffer is one column
        // and one row larger than the screen.
        int drawX = cameraX + (((-cameraX) >> 4) << 4);
        int drawY = cameraY + (((-cameraY) >> 4) << 4);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.bubbleImage, drawX, drawY, 0);
    }

    /**
     * Draws a full-screen scrolling text dialog. It has an animated header, a clip-limited text
     * area, a status line chosen by screenState, and two soft-key labels. Each call advances
     * frameCounter5.
     */
    public void drawDialog(Graphics graphics, Image[] images, int screenWidth,
            int screenHeight, String[] lines, byte extra, int countdown) {
        this.frameCounter5++; // 用于动画的帧计数器
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Cycles the three header images every 21 frames, showing each for 7 frames.
        if (this.frameCounter5 % 21 >= 0 && this.frameCounter5 % 21 < 7) {
            graphics.drawImage(images[0], screenWidth >> 1, 5, 17);
        } else if (this.frameCounter5 % 21 >= 7 && this.frameCounter5 % 21 < 14) {
            graphics.drawImage(images[1], screenWidth >> 1, 5, 17);
        } else {
            graphics.drawImage(images[2], screenWidth >> 1, 5, 17);
        }
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(0, images[0].getHeight() + 10, screenWidth, images[0].getHeight() + 10);
        // Text is clipped to the band between the header divider and the footer divider, which
        // sits 30 px above the bottom. Lines scrolled past either edge are cut off there.
        graphics.setClip(0, images[0].getHeight() + 10, screenWidth,
                screenHeight - 30 - (images[0].getHeight() + 10));
        for (int i = 0; i < lines.length; i++) {
            // Each line's y is the text top plus the scroll offset idleTicks, which is never above
            // 0, plus i line heights. Anchor 17 is HCENTER | TOP.
            graphics.drawString(lines[i],
                    screenWidth >> 1,
                    images[0].getHeight() + 10 + this.idleTicks
                            + i * Font.getFont(64, 0, 8).getHeight(),
                    17);
        }
        // Loaded once on first use. If loading fails, the field stays null and loading is tried
        // again on the next frame.
        if (this.scrollArrow == null) {
            try {
                this.scrollArrow = Image.createImage("/triangle.png");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The arrow shows only while more scrolling down is possible, the same test scrollByKey
        // uses. It blinks on frames where frameCounter5 % 10 is 4 to 9, which is six frames out of
        // ten.
        if (this.idleTicks > -(lineCount * Font.getFont(64, 0, 8).getHeight() - screenHeight / 2)
                && this.frameCounter5 % 10 > 3) {
            // Anchor 24 is TOP | RIGHT, so the arrow's right edge sits 15 px from the screen edge.
            graphics.drawImage(this.scrollArrow, screenWidth - 15, screenHeight - 40, 24);
        }
        graphics.drawLine(0, screenHeight - 30, screenWidth, screenHeight - 30);
        // Screen states -42, -43 and -44 show extra over a total of 2, 3 or 4. State -62 shows
        // payStep over 2. States -61 and -63 show fixed text. Any other state shows no status
        // line.
        if (screenState == -42) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(extra).append("/2")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -43) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(extra).append("/3")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -44) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(extra).append("/4")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -61) {
            graphics.drawString("\u5df2\u53d1\u9001 0/1", screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -62) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(this.payStep).append("/2")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -63) {
            graphics.drawString("\u5df2\u53d1\u9001 0/1", screenWidth >> 1, screenHeight - 24, 17);
        }
        // When buttonFocus is 1 the two soft-key labels swap sides. Anchor 0 draws at top-left,
        // and 24 right-aligns against the edge.
        if (buttonFocus == 1) {
            graphics.drawString("\u8fd4\u56de", 5, screenHeight - 25, 0);
            graphics.drawString("\u786e\u5b9a", screenWidth - 5, screenHeight - 25, 24);
        } else {
            graphics.drawString("\u786e\u5b9a", 5, screenHeight - 25, 0);
            graphics.drawString("\u8fd4\u56de", screenWidth - 5, screenHeight - 25, 24);
        }
    }

    public void scrollByKey(int keyCode) {
        // Upward scrolling stops at offset 0, where the first line sits directly under the header
        // divider.
        if (isUpKey(keyCode) && this.idleTicks < 0) {
            // One step is the height of the proportional, plain, small font (64, 0, 8), the same
            // font whose height spaces the dialog lines.
            this.idleTicks += Font.getFont(64, 0, 8).getHeight();
        }
        // Downward scrolling stops once the offset reaches -(lineCount * lineHeight - screenHeight
        // / 2). With 20 lines of 16 px on a 320 px screen, the limit is -(320 - 160) = -160. The
        // check runs before the step, so a limit that is not a multiple of the line height can be
        // passed by less than one line. The limit uses the static lineCount rather than the length
        // of the lines array passed to drawDialog, so the two must be kept in step.
        if (isDownKey(keyCode) && this.idleTicks > -(lineCount
                * Font.getFont(64, 0, 8).getHeight() - screenHeight / 2)) {
            this.idleTicks -= Font.getFont(64, 0, 8).getHeight();
        }
    }

    public static boolean sameValue(int v1, int v2) {
        return v1 == v2;
    }

    /**
     * 50 and 56 are Canvas.KEY_NUM2 and KEY_NUM8. -1 and -2 are the raw codes this class also
     * accepts as up and down.
     */
    public static final boolean isUpKey(int keyCode) {
        return (sameValue(keyCode, -1)) || (sameValue(keyCode, 50));
    }

    public static final boolean isDownKey(int keyCode) {
        return (sameValue(keyCode, -2)) || (sameValue(keyCode, 56));
    }
}
