package com.valtarex.lib.gui.components;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A JWrappingLabel is a JTextArea component
 * that displays word wrapped text resembling 
 * static text. 
 * By default, the component is not editable
 * and does not allow focus.
 * These can be set as desired.
 */
public class JWrappingLabel extends JTextArea 
{
  /**
   * Constructs a single line blank label.
   */
  public JWrappingLabel()
  {
    this("");
  }
  
  /**
   * Constructs a wrapping multiline label.
   * 
   * Use setColumns() and/or setRows()
   *   to set the suggested size of the text area.
   *   
   * Use setBorder() to add a border.
   * 
   * @param text - initial text to display
   */
  public JWrappingLabel(String text)
  {
    // Text area styled as a label: label font, transparent, read-only and wrapping at word
    // boundaries.
    super(text);
    // match font of JLable
    this.setFont( (Font) UIManager.get("Label.font") );
    // default to Look and Feel standard appearance
    this.setOpaque(false);
    // focus should not be allowed
    this.setRequestFocusEnabled(false);
    // its not editiable
    this.setEditable(false);
    // wrap on "word" (not character) boundaries
    this.setLineWrap(true);            
    this.setWrapStyleWord(true);
  }
  
  /**
   * Never a TAB stop, even if requestFocusEnabled is turned back on.
   */
  public boolean isFocusTraversable( ) { return (false); }  
}
