// Host stand-in: the page of ShadowPdfRenderer. Its size is the page's crop box in points (turned
// by the page rotation) and render() draws the page with PDFBox over the bitmap's pixels,
// stretched to the whole bitmap, as the platform does when no transform is given. The app passes
// no clip and no transform, so neither is applied.
package com.teltario.supernote.shadow;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer renderer;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.renderer = Shadow.extract(renderer);
        this.index = index;
    }

    private boolean isTurned() {
        return renderer.document.getPage(index).getRotation() % 180 != 0;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        PDRectangle box = renderer.document.getPage(index).getCropBox();
        return (int) (isTurned() ? box.getHeight() : box.getWidth());
    }

    @Implementation
    protected int getHeight() {
        PDRectangle box = renderer.document.getPage(index).getCropBox();
        return (int) (isTurned() ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        // As on Android, a page renders only into an ARGB_8888 bitmap.
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        int w = destination.getWidth();
        int h = destination.getHeight();
        int[] pixels = new int[w * h];
        destination.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        // PDFBox clears the area it renders to, so the page goes onto a clear layer first
        BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = page.createGraphics();
        graphics.setBackground(new Color(0, true));
        try {
            new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics,
                    (float) w / getWidth(), (float) h / getHeight());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            graphics.dispose();
        }
        Graphics2D over = image.createGraphics();
        over.drawImage(page, 0, 0, null);
        over.dispose();
        image.getRGB(0, 0, w, h, pixels, 0, w);
        destination.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    @Implementation
    protected void close() {
    }
}
