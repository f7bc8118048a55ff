package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

/**
 * NFS settings for one port. Any change through the setters or setValue sets dirty, and it is
 * cleared only by setDirty(false).
 */
public class CpsPortNfsSettings extends CpsPortInfo
{

	/**
	 * True if NFS is enabled in this port, false otherwise.
	 */
	private boolean enabled;

	/**
	 * The filename where the NFS should be mounted. 
	 */
	private String filename;

	/**
	 * The buffer size with which NFS should be mounted.
	 */
	private int bufferSize;

	/**
	 * The timeout for NFS.
	 */
	private int timeout;

	public final static Integer ENABLED_VALUE = new Integer(1);
	public final static Integer DISABLED_VALUE = new Integer(2);

	private boolean dirty = false;

	CpsPortNfsSettings(
		int portNum,
		String portName,
		int portType,
		boolean enabled,
		String filename,
		int bufferSize,
		int timeout)
		throws ExceptionConstructorFailed
	{
		super(portNum, portType, portName);
		this.enabled = enabled;
		this.filename = filename;
		this.bufferSize = bufferSize;
		this.timeout = timeout;
	}

	/**
	 * Sets the values from another nfsSettings.
	 * @param other An nfsSettings to get values from.
	 */
	public final void setValue(CpsPortNfsSettings other)
	{
		this.enabled = other.enabled;
		this.filename = other.filename;
		this.bufferSize = other.bufferSize;
		this.timeout = other.timeout;
		// This marks the settings dirty even when every copied value equals the current one.
		setDirty(true);
	}
	/**
	 * Checks if the state is dirty or not.
	 * 
	 * @return True if the state is dirty, false otherwise.
	 */
	public final boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Sets the dirty state.
	 * @param dirty True if the state is dirty.
	 */
	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * @return true if is enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param newEnabled sets the enabled field
	 */
	public void setEnabled(boolean newEnabled)
	{
		if( newEnabled != this.enabled )
		{
			setDirty(true);
		}
		
		enabled = newEnabled;
	}
	
	public Integer enabledValue()
	{
		return enabled ? CpsPortNfsSettings.ENABLED_VALUE: CpsPortNfsSettings.DISABLED_VALUE;
	}

	/**
	 * @return the path to be mounted
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * @param newFilename sets the filename field
	 */
	public void setFilename(String newFilename)
	{
		// The argument must not be null, because equals is called on it. Dirty is set only when
		// the path actually changes.
		if( !newFilename.equals(this.filename) )
		{
			setDirty(true);
		}
		
		filename = newFilename;
	}

	/**
	 * @return the size of the buffer
	 */
	public int getBufferSize()
	{
		return bufferSize;
	}

	/**
	 * @param newBufferSize sets the bufferSize field
	 */
	public void setBufferSize(int newBufferSize)
	{
		// Setting the same size leaves the dirty flag untouched.
		if( newBufferSize != this.bufferSize )
		{
			setDirty(true);
		}
		
		bufferSize = newBufferSize;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * @param newTimeout sets the timeout field
	 */
	public void setTimeout(int newTimeout)
	{
		if( newTimeout != this.timeout )
		{
			setDirty(true);
		}
		
		timeout = newTimeout;
	}

}
