/*
 * Saves the image shown by a JPanelAppliance to a JPEG file or places it on the system clipboard,
 * and writes scaling settings into an ApplianceSession's persistent data before restarting its
 * video. File capture goes through a save dialog that uses the inner FileFilterJPEG, fixes the
 * extension and asks before replacing an existing file. Clipboard capture copies the image into a
 * new BufferedImage and hands it over wrapped in TransferableVideo, with a ClipboardOwnerVideo as
 * owner. setScaling calls setPersistentDataForAutoScale first and then cmdStartVideo, so the video
 * restarts with the settings that have just been stored.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class GuiUtils
{
    public static final String  CNAME   = "GuiUtils";

    /**
     * Shared by the dialogs and by the filter description, which look up their text here by key.
     */
    final static ResourceManager RES      = ResourceManager.getManager( "com.valtarex.video.Res");

    public void captureToFile(JPanelAppliance jpa)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilterJPEG());
    
        int returnVal = chooser.showSaveDialog( jpa );
        chooser.setAcceptAllFileFilterUsed(false);
    
        if( returnVal == JFileChooser.APPROVE_OPTION)
        {
            String filename = chooser.getSelectedFile().getAbsolutePath();
            if( filename != null )
            {
                // The check is case sensitive, so "shot.JPG" becomes "shot.JPG.jpg" on Windows.
                if( !( filename.endsWith( ".jpg" ) || filename.endsWith( ".jpeg" ) ) )
                {
                    // Windows gets the ".jpg" extension and every other system gets ".jpeg".
                    if( OS.isWindows() == true )
                    {
                        filename += ".jpg";
                    }
                    else
                    {
                        filename += ".jpeg";
                    }
                }
    
                File outputFile = new File( filename );
                if( outputFile.exists() )
                {
                    Object[] args = { filename };
                    // The file name is substituted into the localized overwrite prompt; any answer
                    // other than Yes, including closing the dialog, ends the capture with nothing
                    // written.
                    returnVal = JOptionPane.showConfirmDialog( jpa, MessageFormat.format( RES.getString( "GuiUtils_Overwrite_File" ), args ), RES.getString( "GuiUtils_File_Exists" ), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
                    if( returnVal != JOptionPane.YES_OPTION )
                    {
                        // Abort.
                        return;
                    }
                    else
                    {
                        // The existing file is removed once the user confirms, and a new one is
                        // then created at the same path.
                        outputFile.delete();
                    }
                }
                try
                {
                    FileOutputStream fileinputstream = new FileOutputStream( filename );
                    BufferedOutputStream bufferedoutputstream = new BufferedOutputStream( fileinputstream );
                    
                    // The image is encoded as JPEG through ImageIO, and the flush and close that
                    // follow push the buffered bytes out to the file.
                    ImageIO.write( jpa.getBufferedImage(), "jpg", bufferedoutputstream );
                    bufferedoutputstream.flush();
                    bufferedoutputstream.close();
                }
                catch( IOException e )
                {
                    // An IOException is reported to the user in a dialog rather than thrown back
                    // to the caller.
                    Message.showReasonMessage( jpa, RES.getString( "GuiUtils_JPEGFileWriteError_Title" ), RES.getString( "GuiUtils_JPEGFileWriteError" ) );
                }
            }
        }
    }

    public void captureToClipboard(JPanelAppliance jpa)
    {
        BufferedImage image = jpa.getBufferedImage();
        if(image != null)
        {
            Trace.logInfo("VideoViewerTrace", "GuiUtils.captureToClipboard image width="+
                    image.getWidth()+" height="+image.getHeight()+ " type="+image.getType());
            // The copy has the same size and image type as the source, so the raster data can be
            // set into it directly.
            BufferedImage copy = 
                new BufferedImage(image.getWidth(), 
                                  image.getHeight(),
                                  image.getType());
            // getData returns a copy of the whole raster, so later drawing into the source image
            // does not change what sits on the clipboard.
            copy.setData(image.getData(new Rectangle(image.getWidth(), image.getHeight()) ));
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents( new TransferableVideo(copy), new ClipboardOwnerVideo() );
        }
        else
        {
            // With no image, the clipboard is left as it was and only a trace line is written.
            Trace.logInfo("VideoViewerTrace", "GuiUtils.captureToClipboard image = null");
        }
    }
    
    public void setScaling( ApplianceSession appSession, final boolean isAutoScaling, int innerWidth, int innerHeight )
    {
        ApplianceSessionInfo appSessionInfo = appSession.getPersistentDataReference();
        if( appSessionInfo.isFullScale() == true && (appSessionInfo.getPanedHeight() == innerHeight) && (appSessionInfo.getPanedWidth() != innerWidth ) )
        {
        }
        
        // The settings are stored before the video restart, and a failed restart is only logged.
        setPersistentDataForAutoScale(appSession, isAutoScaling, innerWidth, innerHeight );
        try
        {
            appSession.cmdStartVideo();
        }
        catch(IOException e )
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }
    public void setPersistentDataForAutoScale( ApplianceSession appSession, final boolean isAutoScaling, int innerWidth, int innerHeight )
    {
        ApplianceSessionInfo appSessionInfo = null;
        try
        {
            // The data is read, changed and written back through setPersistentData; an exception
            // before that write leaves the stored data unchanged and is only logged.
            appSessionInfo = appSession.getPersistentData();
            appSessionInfo.setAutoScale( isAutoScaling );
            appSessionInfo.setFullScale( false );
            // Pane sizes are narrowed to short, so a width above 32767 wraps, for example 40000
            // becomes -25536.
            appSessionInfo.setPanedWidth( (short) innerWidth );
            appSessionInfo.setPanedHeight( (short) innerHeight );
            // Turning auto scaling off also resets the decimation factor to 1; with auto scaling
            // on, the current factor is kept.
            if (isAutoScaling == false)
            {
                appSessionInfo.setDecimationFactor(1);
            }
            appSession.setPersistentData( appSessionInfo );
        }
        catch( Exception e )
        {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
        }
    }
    
    /**
     * Offers the captured image under a single flavor, DataFlavor.imageFlavor.
     */
    public class TransferableVideo implements Transferable
    {
        private Image m_image;
        
        public TransferableVideo( Image image )
        {
            m_image = image;
        }
        /* (non-Javadoc)
         * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
         */
        public Object getTransferData(DataFlavor flavor)
        {
            // Any other flavor returns null instead of throwing UnsupportedFlavorException.
            if( (flavor.equals(DataFlavor.imageFlavor) ) == true )
            {
                Trace.logInfo("VideoViewerTrace",
                      "GuiUtils.TransferableVideo.getTransferData flavor equals DataFlavor.imageFlavor");
                return m_image;
            }
            else
            {
                Trace.logInfo("VideoViewerTrace",
                      "GuiUtils.TransferableVideo.getTransferData flavor DOES NOT equal DataFlavor.imageFlavor");
                return null;
            }
        }
    
        /* (non-Javadoc)
         * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
         */
        public DataFlavor[] getTransferDataFlavors()
        {
            DataFlavor[] supportedFlavors = new DataFlavor[1];
            supportedFlavors[0] = DataFlavor.imageFlavor;
            return supportedFlavors;
        }
    
        /* (non-Javadoc)
         * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
         */
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            if( (flavor.equals(DataFlavor.imageFlavor) ) == true )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
    
    /**
     * Passed to the clipboard as owner; losing ownership triggers no action.
     */
    public class ClipboardOwnerVideo implements ClipboardOwner
    {
    
        /* (non-Javadoc)
         * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
         */
        public void lostOwnership(Clipboard clipboard, Transferable contents)
        {
        }
    
    }
    
    public class FileFilterJPEG extends FileFilter
    {
        // Accept all visible directories and jpg files.
        public boolean accept( File file )
        {
            // Hidden entries are tested first, so hidden directories are not listed either.
            if( file.isHidden() == true )
            {
                return false;
            }
        
            // Visible directories are accepted so that the user can browse through them in the
            // dialog.
            if( file.isDirectory() == true )
            {
                return true;
            }
        
            String extension = file.getName();
            // The match is case sensitive, so "photo.JPG" is not listed.
            if( extension.endsWith( ".jpg" ) || extension.endsWith( ".jpeg" ) )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    
        // The description of this filter.
        public String getDescription()
        {
            return RES.getString( "GuiUtils_CaptureFileDescription" );
        }
    }
}
