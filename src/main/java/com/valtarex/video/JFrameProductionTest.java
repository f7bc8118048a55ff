/*
 * Shows a running production-test log for one unit in a read-only text area, then saves,
 * optionally prints and closes it. The constructor writes a stamped header, and callers then
 * invoke the log methods in test order, most of them appending one date-and-time-stamped line.
 * Failed mouse, keyboard and thumbnail-review checks open a modal dialog and append the operator's
 * failure description under the failing line. logThumbnailWindowsResults is the last call of a
 * run: it settles pass or fail, writes the log file, shows the verdict, offers printing on failure
 * and disposes the frame. Printing goes through this class's own print method, which lays out the
 * whole text again for each page the printer job requests.
 */
package com.valtarex.video;

import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implements Printable so that printReport can hand this same frame to the printer job as the page
 * source.
 */
public class JFrameProductionTest extends JFrame
                                  implements Printable
                                             
{   
      /**
       * Holds the complete log: every log method appends to it, saveResultsToFile writes its text
       * to disk and print lays it out on pages.
       */
      JTextArea jTextAreaOutput = new JTextArea();
   /**
    * These formatters are static, so all instances share them and each constructor replaces them;
    * every stamped log line depends on them being non-null. With hh:mm:ss, a time of 2:05:09 in
    * the afternoon formats as 02:05:09.
    */
   private static SimpleDateFormat m_sdfDateFormatter = null;
   private static SimpleDateFormat m_sdfTimeFormatter = null;
   
   /**
    * Station ID and unit EID are stored only to build the saved log's file name.
    */
   String m_strUutEid;
   String m_strTestStationID;
   
   JScrollPane jScrollPane1 = new JScrollPane();
   
   /**
    * Builds the window and then writes the header block: a stamped "Production test started" line,
    * followed by one line each for the operator, the station, both model strings and the EID.
    */
   public JFrameProductionTest(String strTestOperator, String strTestStationID, 
                               String strSelectedApplianceModel,
                               String strReportedApplianceModel, String strUutEid)
   {
      // If jbInit throws, the stack trace is printed and construction carries on, so the frame can
      // exist with a partial layout.
      try
      {
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      
      m_strUutEid = strUutEid;
      m_strTestStationID = strTestStationID;

      setSize(600, 350);
      // The x offset equals the 600-pixel width, which puts the window flush against the right
      // screen edge at the top; on a 1920-pixel-wide screen, x is 1320.
      setLocation(
         (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 600, 0);
      
      m_sdfDateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
      m_sdfTimeFormatter = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
      
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      sbContents.append("Production test started\n");
      sbContents.append("Test Operator: " + strTestOperator + "\n");
      sbContents.append("Test Station ID: " + strTestStationID + "\n");
      sbContents.append("Model selected by operator: " + 
                        strSelectedApplianceModel + "\n");
      sbContents.append("Type reported by appliance: " + 
                        strReportedApplianceModel + "\n");
      sbContents.append("Unit Under Test EID: " + strUutEid + "\n");
      
      jTextAreaOutput.append(sbContents.toString());
   }
   
   /**
    * Uses absolute positioning: with a null layout, the scroll pane keeps its fixed 575x287 bounds
    * and does not follow window resizing. Placing the text area in the viewport makes long logs
    * scroll.
    */
   private void jbInit() throws Exception
   {
      this.getContentPane().setLayout(null);
      this.setTitle("Valtarex AVR Production Test");
      jTextAreaOutput.setBorder(BorderFactory.createLoweredBevelBorder());
      jTextAreaOutput.setEditable(false);
      jScrollPane1.setBounds(new Rectangle(5, 6, 575, 287));
      this.getContentPane().add(jScrollPane1, null);
      jScrollPane1.getViewport().add(jTextAreaOutput, null);
   }
   
   /**
    * setModal(true) must come before setVisible(true) so that setVisible blocks until the operator
    * closes the dialog, and getFailureDescription then reads the finished input. The description
    * is appended without a timestamp, directly after the failing line that the caller has already
    * logged.
    */
   public void logFailureExplanation(String strTest)
   {
      //open dialog to get failure explanation
      JDialogProductionTestFailureExplanation dialog = new JDialogProductionTestFailureExplanation(this, strTest);
      dialog.setModal(true);
      dialog.setVisible(true);
      
      StringBuffer sbContents = new StringBuffer();
      sbContents.append("Failure Description:\n");
      sbContents.append(dialog.getFailureDescription() + "\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   /**
    * Appends one stamped count line; for example, 3 gives "Local port test complete: 3 failures".
    */
   public void logLocalPortTestComplete(int nNumFailures)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      sbContents.append("Local port test complete: " + 
                        nNumFailures + " failures\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   public void logThumbnailsLaunched(String strTestOperatorInitials)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      sbContents.append("Thumbnails launched for review: " + 
                        strTestOperatorInitials + "\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   /**
    * Unlike the mouse and keyboard checks, a failure here is only logged, and no explanation is
    * requested.
    */
   public void logLocalPortOscarSwitch(int nChannelNumber, boolean bPassed)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      
      // Channel 0 stands for deselecting all ports; any other number is reported as that local
      // port channel.
      if (nChannelNumber == 0)
      {
         if (bPassed)
         {
            strResult = "Local port test, OSCAR switched to deselect all ports";
         }
         else
         {
            strResult = "Local port test, OSCAR FAILED to deselect all ports";
         }
      }
      else
      {
         if (bPassed)
         {
            strResult = "Local port test, OSCAR switched to local port channel " + 
                        nChannelNumber;
         }
         else
         {
            strResult = "Local port test, OSCAR FAILED to switch correctly on local port channel " + 
                        nChannelNumber;
         }
      }
      
      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   /**
    * Logs pass or fail for one channel's mouse check. On failure, the same result text is passed
    * to logFailureExplanation, so the call blocks until the operator answers the dialog.
    */
   public void logLocalPortMouseClick(int nChannelNumber, boolean bPassed)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      if (bPassed)
      {
         strResult = "Local port test, mouse click test OK on channel " + 
                     nChannelNumber;
      }
      else
      {
         strResult = "Local port test, mouse click test FAILED on channel " + 
                     nChannelNumber;
      }
      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
         
      // The result line is appended before the dialog opens, so the operator's description lands
      // right beneath it.
      if (!bPassed)
      {
         //open dialog to get failure explanation
         logFailureExplanation(strResult);
      }
   }
   
   /**
    * Follows the same log-then-explain pattern as logLocalPortMouseClick, here for the keyboard
    * entry check.
    */
   public void logLocalPortKeyboardEntry(int nChannelNumber, boolean bPassed)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      if (bPassed)
      {
         strResult = "Local port test, keyboard entry test OK on channel " + 
                     nChannelNumber;
      }
      else
      {
         strResult = "Local port test, keyboard entry test FAILED on channel " + 
                     nChannelNumber;
      }
      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
         
      if (!bPassed)
      {
         //open dialog to get failure explanation
         logFailureExplanation(strResult);
      }
   }
   
   /**
    * Logs "Test section complete: " followed by strSection as a single stamped line.
    */
   public void logThumbnailsComplete(String strSection)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      strResult = "Test section complete: " + 
                     strSection;
      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   /**
    * Prefixes the review line with PASSED -- or FAILED --. The trailing space after the initials
    * stays part of the text handed to the failure dialog.
    */
   public void logThumbnailsReviewed(String strTestOperatorInitials, boolean bPassed)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      String strOverallStatus;
      if (bPassed)
      {
         strOverallStatus = "PASSED -- ";
      }
      else
      {
         strOverallStatus = "FAILED -- ";
      }
      strResult = strOverallStatus + 
                  "thumbnails reviewed by operator: " + 
                  strTestOperatorInitials + " ";
      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
      if (!bPassed)
      {
         //open dialog to get failure explanation
         logFailureExplanation(strResult);
      }
   }
   
   /**
    * Records the digitizer number for which an occupying session was opened; its counterpart below
    * logs the close.
    */
   public void logDigitizerOccupyingSessionLaunched(int nVideoChannelNumber)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      strResult = "Digitizer occupying session started for digitizer " + 
                  nVideoChannelNumber;

      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   public void logDigitizerOccupyingSessionClosed(int nVideoChannelNumber)
   {
      StringBuffer sbContents = new StringBuffer();
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      
      String strResult;
      strResult = "Digitizer occupying session closed for digitizer " + 
                  nVideoChannelNumber;

      sbContents.append(strResult + "\n");
      jTextAreaOutput.append(sbContents.toString());
   }
   
   /**
    * Final step of a run: it writes the count lines, decides the verdict, saves the log, runs an
    * external command, shows the result, offers a printout and closes this frame, in that order.
    */
   public void logThumbnailWindowsResults(int nNumWindowsDisplayed, int nNumWindowsReported, int nNumFailures)
   {
      //number of windows displayed
      StringBuffer sbContents = new StringBuffer();
      // A single Date is reused so that all three count lines carry the same stamp.
      Date now = new Date();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      sbContents.append("The number of thumbnail windows displayed: " + 
                        nNumWindowsDisplayed + "\n");
      jTextAreaOutput.append(sbContents.toString());
      
      //number of results reported
      sbContents = new StringBuffer();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      sbContents.append("The number of thumbnail windows for which results were reported: " + 
                        nNumWindowsReported + "\n");
      jTextAreaOutput.append(sbContents.toString());
      
      sbContents = new StringBuffer();
      sbContents.append(m_sdfDateFormatter.format(now)); sbContents.append(" ");
      sbContents.append(m_sdfTimeFormatter.format(now)); sbContents.append(" ");
      if (nNumWindowsDisplayed != nNumWindowsReported)
      {
         sbContents.append("THE NUMBER OF RESULTS REPORTED FOR THUMBNAIL WINDOWS DOES NOT MATCH THE NUMBER OF WINDOWS DISPLAYED\n");
      }
      else
      {
         sbContents.append("The number of results reported for the thumbnail windows matches the number of windows displayed\n");
      }
      
      //show number of failures
      boolean bPassed = true;
      String strResult;
      Color cResult;
      // The run fails when the counts differ or any failure was reported. For example, 12
      // displayed, 11 reported and 0 failures fails, and so does 12, 12, 1; only 12, 12, 0 passes.
      if ((nNumWindowsDisplayed != nNumWindowsReported) || nNumFailures != 0)
      {
         bPassed = false;
      }
      if (bPassed)
      {
         sbContents.append("\n\nTEST SUCCEEDED, NO FAILURES REPORTED\n");
         strResult = "TEST PASSED";
         cResult = Color.green;
      }
      else
      {
         // Nothing ends this text with a newline, so the failure total is the final line of the
         // saved log.
         sbContents.append("\n\nTotal Failures: " + nNumFailures);
         strResult = "TEST FAILED";
         cResult = Color.red;
      }
      // The verdict is appended before saveResultsToFile runs, so the saved file includes it.
      jTextAreaOutput.append(sbContents.toString());
      
      saveResultsToFile();
      
      //erase IP address of the device under test
      try
      {
         // If the executable cannot be started, exec throws an IOException, which only produces a
         // warning message; the run still goes on to the result dialog.
         Runtime.getRuntime().exec("DSRTestApp.exe /v /x");
      }
      catch(IOException ioe)
      {
         Message.show(this, "The DSRTestApp program could not be found.\n\nThe IP address of the device under test has not been erased.");
      }
      
      //show test results
      JDialogProductionTestResult dialog = new JDialogProductionTestResult(this, strResult, cResult);
      // The result dialog is modal, so the print question below waits until the operator dismisses
      // it.
      dialog.setModal(true);
      dialog.setVisible(true);
      
      // A printout is offered only for a failed run; a passed run goes straight to closing.
      if (!bPassed)
      {
         if (JOptionPane.showConfirmDialog(this, 
                                           "Would you like to print a test report?",
                                           "Test Failed - Report Printout Available",
                                           JOptionPane.YES_NO_OPTION)
             == JOptionPane.YES_OPTION)
         {
            printReport();
         }
      }
      
      // After dispose, the log text survives only in the saved file or the printout.
      this.setVisible(false);
      this.dispose();
      
   }
   
   /**
    * Builds a name such as \RCM Test Log\S1_E42_MM_dd_yyyy_hh_mm_ss.txt for station S1 and EID
    * E42; underscores stand in for the slashes and colons that file names cannot contain.
    * FileOutputStream does not create the folder, so a missing folder, like any other failure,
    * only shows a message naming the path.
    */
   private void saveResultsToFile()
   {
      Date date = new Date();
      SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("MM_dd_yyyy", Locale.getDefault());
      SimpleDateFormat simpleTimeFormatter = new SimpleDateFormat("hh_mm_ss", Locale.getDefault());
      
      StringBuffer sbFileToSaveTo = new StringBuffer();
      sbFileToSaveTo.append("\\RCM Test Log\\");
      sbFileToSaveTo.append(m_strTestStationID);
      sbFileToSaveTo.append("_");
      sbFileToSaveTo.append(m_strUutEid);
      sbFileToSaveTo.append("_");
      sbFileToSaveTo.append(simpleDateFormatter.format(date));
      sbFileToSaveTo.append("_");
      sbFileToSaveTo.append(simpleTimeFormatter.format(date));
      sbFileToSaveTo.append(".txt");
      
      String strFileToSaveTo = sbFileToSaveTo.toString();
      try
      {
         FileOutputStream fileOutputStream = new FileOutputStream(strFileToSaveTo);
         // getBytes encodes the text with the platform's default charset.
         fileOutputStream.write(jTextAreaOutput.getText().getBytes());
         fileOutputStream.close();
      }
      catch (Exception e)
      {
         Message.show(this, "The file " + strFileToSaveTo + " could not be saved");
      }
   }
   
   /**
    * Saves a copy stamped with the current time, so a save made at a different second gets a new
    * file name. Printing follows only if the operator answers Yes.
    */
   void jButtonSave_actionPerformed(ActionEvent e)
   {
      saveResultsToFile();
      
      if (JOptionPane.showConfirmDialog(this,
                                        "Would you like to print the test report?",
                                        "Print Test Report",
                                        JOptionPane.YES_NO_OPTION)
          != JOptionPane.YES_OPTION)
      {
         return;
      }
      
      printReport();

   }
   
   /**
    * The Book is used only to obtain a default PageFormat for this Printable. Cancelling the print
    * dialog returns without printing, and a PrinterException is only written to standard error.
    */
   private void printReport()
   {
      //create printer job
      PrinterJob job = PrinterJob.getPrinterJob();
      //Create multiple-page (pageable) with a single page
      //format (orientation and paper size)
      Book book = new Book();
      // The Book supplies the page format; the job calls print() page by page until it reports
      // no such page.
      book.append(this, new PageFormat());
      job.setPrintable(this, book.getPageFormat(0));
      
      if (!job.printDialog())
      {
         return;
      }
      
      //Print the document... may throw PrinterException
      try
      {
         job.print();
      }
      catch (PrinterException pe)
      {
         System.err.println("Printing error: " + pe);
      }   
   }
   
   /**
    * Draws the part of the log text that falls on pageIndex, breaking pages at the imageable
    * height, and reports NO_SUCH_PAGE past the last page.
    */
   public int print(java.awt.Graphics graphics, java.awt.print.PageFormat pageFormat, int pageIndex)
   {
      //Set up for reasonable text
    Graphics2D g = (Graphics2D)graphics;
    // Moving the origin to the imageable corner makes all the drawing coordinates below relative
    // to the printable area.
    g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

    g.setPaint(Color.black);
    Font font = g.getFont();
    // Keeps the current font's face and style but sets the size to 10 points.
    g.setFont(new Font(font.getFontName(), font.getStyle(), 10));
    
       // The whole text is laid out from the start on every call, because the page a line lands on
       // depends on all the lines before it; only layouts whose page equals pageIndex are actually
       // drawn.
       String strPaper = jTextAreaOutput.getText();
       
    //Create a point (the offset) to start
    Point2D.Float startPoint = new Point2D.Float();
    
    int nIndexOfReturn;
    // nPage is the page that the running y position falls on, counted from 0.
    int nPage = 0;
    
    // Each pass consumes one newline-terminated line from the front of strPaper until none is
    // left.
    while (strPaper.length() > 0)
    {
       //Get lines one at a time from the text area
       nIndexOfReturn = strPaper.indexOf("\n");
       String strLine;
       if (nIndexOfReturn < 0)
       {
          //last line without a trailing newline
          strLine = strPaper;
          strPaper = "";
       }
       else
       {
          strLine = strPaper.substring(0, nIndexOfReturn);
          strPaper = strPaper.substring(nIndexOfReturn + 1);
       }
       
       //Create an attributed string with the line (a blank line as one space, since a
       //LineBreakMeasurer needs at least one character)
       AttributedString atsParagraph = new AttributedString(strLine.length() > 0 ? strLine : " ");
       AttributedCharacterIterator achiLine = atsParagraph.getIterator();

       //For reasonable line breaks use a LineBreakMeasurer object
       LineBreakMeasurer lbmLine = 
         new LineBreakMeasurer(achiLine, g.getFontRenderContext());

       //Set break width to the imageable width of the page
       float breakWidth = (float) pageFormat.getImageableWidth();
       // drawPosY picks up where the previous text line ended, carried between lines in
       // startPoint.y.
       float drawPosY = startPoint.y;

       //Get lines sequentially and draw them
       while (lbmLine.getPosition() < achiLine.getEndIndex())
       {
           TextLayout tlLine = lbmLine.nextLayout(breakWidth);
           // A layout that would overflow the imageable height starts a new page, but never when y
           // is 0, so a layout taller than a page is still placed once. For example, with a height
           // of 648, drawPosY 640 and ascent plus descent of 12, 652 exceeds 648 and the layout
           // moves to the next page.
           if (drawPosY > 0 && drawPosY + tlLine.getAscent() + tlLine.getDescent()
               > pageFormat.getImageableHeight())
           {
              nPage++;
              drawPosY = 0;
           }
           drawPosY += tlLine.getAscent();  // Move y-coordinate by the ascent of the layout.
           float drawPosX =
               tlLine.isLeftToRight()
                   ? 0 : breakWidth - tlLine.getAdvance();  // Draw right-to-left text flush with the right edge.
           if (nPage == pageIndex)
           {
              tlLine.draw(g, startPoint.x + drawPosX, drawPosY);
           }
           // Adding the descent plus the leading moves y to where the next layout's ascent begins.
           drawPosY += tlLine.getDescent() + tlLine.getLeading();
       }
       // Saves the y position so that the next text line continues on the same page.
       startPoint.y = drawPosY;
    }
    // nPage ends as the index of the last page used. For text filling pages 0 and 1, the method
    // returns PAGE_EXISTS for 0 and 1 and NO_SUCH_PAGE for 2. Empty text leaves nPage at 0, so
    // page 0 prints blank.
    if (nPage < pageIndex)
    {
       return Printable.NO_SUCH_PAGE;
    }
    return Printable.PAGE_EXISTS;
   }
}
