import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.RandomAccessFile;

/*
 * Prints a text file page by page
 */

class PrintFilePainter implements Printable{

  /**
   * The file is read in order, page after page. The position where the last requested page began
   * is kept so that a repeat request for that index can print it again.
   */
  private RandomAccessFile raf;
  private String fileName;
  private Font  fnt;
  private Color color;
  private int rememberedPageIndex;
  private long rememberedFilePointer;
  private boolean rememberedEOF=false;
	
  public PrintFilePainter(String filename){
    super();
    fnt = new Font("Monospaced", Font.PLAIN, 11);
    color = Color.black;
    rememberedPageIndex = -1;
    rememberedFilePointer = -1;
    fileName = filename;
    try {
      raf = new RandomAccessFile(filename, "r");
    } catch( Exception e ) {
      // An unopened file makes the first request, and any later new index, return NO_SUCH_PAGE.
      rememberedEOF = true;
    }
  }

  /**
   * Initializes the font used for the printing
   */
  public void setFont(Font aFont) {
    fnt = aFont;
  }

  /**
   * Initializes the font color used for the printing
   */
  public void setForeground(Color aColor) {
    color = aColor;
  }

  /**
   * Implements the pagination and printing
   * @param gr Graphics context in which we print
   * @param pageFormat Description of the page (including its size)
   * @param pageIndex Index of the page to print
   */
  public int print(Graphics gr, PageFormat pageFormat,
                   int pageIndex) throws PrinterException {
    try {
      // Two usages of the file seek positions
      RandomAccessFile localRaf;
			
      // We use the stored file-pointer. By doing this
      // localRaf.getFilePointer() is used to get the current value
      // for it
      if (pageIndex != rememberedPageIndex) {
        // Storing valuables
        rememberedPageIndex = pageIndex;
				
        // If the file has already been read, we close it and do nothing
        // (and say so)
        if (rememberedEOF) {
          if (raf != null) raf.close();
          return NO_SUCH_PAGE;
        }
				
        // A new index always carries on from where the previous page stopped; the index value is
        // never used to find text.
        rememberedFilePointer = raf.getFilePointer();
        localRaf = raf;
      }
      else {
        // If we need a previously visited position, we go back to
        // it. Every following read will start at the right position
        raf.seek(rememberedFilePointer);
				
        localRaf = raf;
      }
      // Setting font and color prior to display
      gr.setColor(color);
      gr.setFont(fnt);

      // Current graphic position in the image
      int current_x, current_y;

      // BLANK margin to the left
      current_x = (int)pageFormat.getImageableX()+10;

      // Getting the right position in the metric quantities
      current_y = (int)pageFormat.getImageableY();

      // Padding of some lines between page edge and beginning of text
      current_y = current_y + 12;
      // Together with the step above, the first baseline sits 48 units below the imageable top,
      // with a 10-unit left margin.
      current_y = current_y + 12;
      current_y = current_y + 12;
      current_y = current_y + 12;

      // Printing: we get line per line from the file reader and print them
      while( current_y+12 < pageFormat.getImageableY() 
			     + pageFormat.getImageableHeight() ) {

        // Will read the line and point to the next line
        String new_line = localRaf.readLine();

        // If we have reached EoF, we declare it (and cache it)
        if (new_line == null) {
          // The partial last page is still reported as existing. The next new index gets
          // NO_SUCH_PAGE, but the same index can still be printed again.
          rememberedEOF = true;

          return Printable.PAGE_EXISTS;
        }

        // Writing the line in the document & incrementing current
        // line
        gr.drawString(new_line, current_x, current_y);
        // Lines are 12 units apart, and one is drawn only while baseline+12 stays above the
        // imageable bottom. Long lines are not wrapped.
        current_y = current_y + 12;
      }

      // Returning that we could display all of the page
      return Printable.PAGE_EXISTS;
    } catch (Exception e) {

      // Any exception, including one from an unopened file, reports NO_SUCH_PAGE.
      return Printable.NO_SUCH_PAGE;
    }
  }
}
