package com.valtarex.telnet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * This class defines the print functionality
 *
 */
public class PrintHistoryBuffer implements Printable{

  private String message;
  private float scale;
  private float width;
  private TextLayout layout;
  
  /**
   * The message must not be null, because every method calls message.equals.
   */
  public PrintHistoryBuffer (String m) {
    // Save the String we're going to draw a little
    // later when the print(...) method is invoked
    // by the Printing System.
    message = m;
  }
  
  // Returns how many pages are needed in order 
  // to print all of the requested content. 
  public int getPageCount(Graphics2D g2d,
  					             	  PageFormat pf){
        
    // Short circuit when the message is an empty string
    if(message.equals("")) return 0;
    
    // Make sure the page layout is calculated since
    // we need the scale factor in order to determine the 
    // amount of pages returned.
    layoutPages(g2d,pf);
    
    // The scaled width of the text divided by the
    // printable width of a page, rounded up to the
    // next whole number of pages.
    return 
      (int)Math.ceil((scale*layout.getAdvance())
                        /pf.getImageableWidth());
  }

  // Implement the print() method of the Printable 
  // interface. Invoked by the Print system to
  // print each page of the java.awt.print.Printable
  // compatible document.
  public int print(Graphics graphics, 
                   PageFormat pf, 
                   int page)
                   throws PrinterException {
                                          
    Graphics2D g2d = (Graphics2D)graphics;
    g2d.setPaint(Color.black);
    
    // Short circuit. If a non-existing page is 
    // requested let the Print system know by sending
    // it the NO_SUCH_PAGE signal.
    if(page >= getPageCount(g2d,pf)) {
      return(NO_SUCH_PAGE);
    }

    // Graphics2D.translate(...) reflects the
    // fact that our Graphics2D 0,0 coordinate
    // is not at the upper left of the paper
    // but at the upper left of the printable
    // area. Since the margins are typically
    // non-zero we need to use this method
    // in order to translate the pages over
    // so that the content is not hidden by
    // the paper margins.
    g2d.translate(pf.getImageableX(),
                  pf.getImageableY());
                   
    // Draw the page
    drawPage(g2d,pf,page);

    return(PAGE_EXISTS);
  }

  /**
   * The font size of 72 is arbitrary, because scale later stretches the line so that ascent plus
   * descent fills the imageable height.
   */
  public void layoutPages(Graphics2D g2d, 
  						            PageFormat pf) {
                        
    // Short circuit when the message is an empty string
    if(message.equals("")) return;					            
  							
    FontRenderContext frc = g2d.getFontRenderContext();
    Font f = new Font("Serif", Font.PLAIN, 72);
    layout = new TextLayout(message, f, frc);
    
    // Get the pixel height of the TextLayout
    float ascent = layout.getAscent();
    float descent = layout.getDescent();
    float lhf = ascent+descent;
    scale = ((float)pf.getImageableHeight())/lhf;
  }
  
  public void drawPage(Graphics2D g2d, 
                       PageFormat pf, 
                       int page) {
                       
    // Short circuit when the message is an empty string
    if(message.equals("")) return;					            
    
    // The layout is recomputed here, so drawPage does not depend on an earlier call to
    // getPageCount.
    layoutPages(g2d,pf);
    
    // This lets us only draw a clip("window") into
    // our document which represents the area of
    // our document that actually will be drawn
    // onto the paper after the known paper margins 
    // have been subtracted out
    g2d.clip(new Rectangle2D.Double(0,
                                    0,
                                    pf.getImageableWidth(),
                                    pf.getImageableHeight()));    
          
    // Shift the single banner to the left so that
    // the part belonging to the requested page
    // lies inside the clip.
    g2d.translate((-page*pf.getImageableWidth()),0);

    // Scale our TextLayout object
    g2d.scale(scale,scale);

    // Move the baseline down by the ascent
    AffineTransform transform = 
      AffineTransform.getTranslateInstance(0,
                                           layout.getAscent());                                
                                           
    // Draw the scaled font
    g2d.draw(layout.getOutline(transform));    
  }
}
