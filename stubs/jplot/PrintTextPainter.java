/*
 * Stand-in for the PrintTextPainter of the separate JPlot plotting program, which is not part of
 * this project and not served by a registry. It prints a text in a monospaced font over as many
 * pages as it takes.
 */
package jplot;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class PrintTextPainter implements Printable {

    private static final int LINE = 12;
    private final String[] lines;

    public PrintTextPainter(String text) {
        lines = text.split("\r?\n", -1);
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        int perPage = Math.max(1, (int) (format.getImageableHeight() / LINE) - 1);
        int first = pageIndex * perPage;
        if (first >= lines.length) return NO_SUCH_PAGE;
        g.setColor(Color.black);
        g.setFont(new Font("Monospaced", Font.PLAIN, 10));
        int x = (int) format.getImageableX();
        int y = (int) format.getImageableY() + LINE;
        for (int i = first; i < Math.min(lines.length, first + perPage); i++, y += LINE) {
            g.drawString(lines[i], x, y);
        }
        return PAGE_EXISTS;
    }
}
