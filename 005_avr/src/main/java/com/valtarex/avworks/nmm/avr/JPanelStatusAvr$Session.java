package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;

/**
 * This class will contain all the returned values when fetching the session
 * table.     
 */
class JPanelStatusAvr$Session {
	
	/**
	 * Stores a reference to the AVR Status panel. 
	 */
	private final JPanelStatusAvr panel;

	/**
	 * Stores the index for the session in the server's table.     
	 */
	int index;
		
	/**
	 * Stores the RIP ID of the session.     
	 */
	String ripId;
		
	/**
	 * Stores the channel within the currently connected server.
	 */
	Integer channel;
		
	/**
	 * Stores The name assigned to the server in the users table.  
	 */
	String serverName;
		
	/**
	 * Stores The name of the logged user the session belongs to.  
	 */
	String user;
		
	/**
	 * Stores The session duration in seconds.  
	 */
	Integer duration;
		
	/**
	 * Stores the IP address of the client that has established the session.  
	 */
	String clientIpAddress;
		
	/**
	 * Stores the associated session control object ID.
	 */
	InterfaceValueObject sessionControl;
	
	private final Integer noValue = new Integer(-1);

	/**
	 * Stores the status of the session.
	 */
	Integer status = noValue;

	/**
	 * Stores the type of the session.
	 */
	Integer type = noValue;
	 
	/**
	 * Stores a reference to the display type the <i>type</i> field maps to:
	 */
	String displayType 
		= JPanelStatusAvr.messages.getString("");

	/**
	 * Stores the pattern to use to check against the <b>session</b> type 
	 * in order to determine if a server's primary session is present or not. 
	 */
	int primaryType = 3;
	
	/**
	 * Stores the pattern to use to check against the <b>session</b> index 
	 * in order to determine if a server's primary session is present or not. 
	 */
	int primaryIndex = noValue;
	
	/**
	 * Stores the label shown for a server's primary session.
	 */
	private final String primaryLabel 
		= JPanelStatusAvr.messages.getString("");
		
	/**
	 * Stores the label for secondary sessions.
	 */
	private final String secondaryLabel 
		= JPanelStatusAvr.messages.getString("");
	
	public JPanelStatusAvr$Session(final JPanelStatusAvr newSuper) {
		super();
		panel = newSuper;
	}
	
	JPanelStatusAvr$Session(
			final JPanelStatusAvr newSuper,
			int newIndex, 
			String newRipId, 
			Integer newChannel, 
			String newServerName,
			String newUser, 
			Integer newDuration, 
			String newClientIpAddress,
			InterfaceValueObject newSessionControl
	){
		super();
		panel = newSuper;
		index = newIndex;
		ripId = newRipId;
		channel = newChannel;
		serverName = newServerName;
		user = newUser;
		duration = newDuration;
		clientIpAddress = newClientIpAddress;
		sessionControl = newSessionControl;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(Integer index) {
		this.index = index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setRipId(String ripId) {
		this.ripId = ripId;
	}

	public String getRipId() {
		return ripId;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

	public int getChannel() {
		return channel.intValue();
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setClientIpAddress(String clientIpAddress) {
		this.clientIpAddress = clientIpAddress;
	}

	public String getClientIpAddress() {
		return clientIpAddress;
	}

	public InterfaceValueObject getSessionControl() {
		return sessionControl;
	}
	
	public void setSessionControl(InterfaceValueObject sessionControl) {
		this.sessionControl = sessionControl;
	}
	
	public JPanelStatusAvr$SessionStatusIcon getStatusIcon(){
		if (!AmpControllerAvr.skipChecks){			
			if (getStatus().compareTo(
							JPanelStatusAvr.statusFirst) 
						== 0){
				return JPanelStatusAvr._access$2600(panel);
			} 
			if (getStatus().compareTo(
							JPanelStatusAvr.statusSecond) 
						== 0) 
			{
				return JPanelStatusAvr._access$2700(panel);
			} 
			if (getStatus().compareTo(
							JPanelStatusAvr.statusThird) 
						== 0) 
			{
				return JPanelStatusAvr._access$2800(panel);
			} 
			if (getStatus().compareTo(
							JPanelStatusAvr.statusFourth) 
						== 0) 
			{
				return JPanelStatusAvr._access$2900(panel);
			} 
		}
		return JPanelStatusAvr._access$2600(panel);	
	}
	
	/**
	 * Returns the value of getStatus
	 *
	 * @return Integer 
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * Sets the value of status
	 *
	 * @param newStatus The new value of status
	 */
	public void setStatus(Integer newStatus) {
		this.status = newStatus;
	}

	/**
	 * Returns the value of getType
	 *
	 * @return Integer 
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * Sets the value of type
	 *
	 * @param newType The new value of type
	 */
	public void setType(Integer newType) {
		this.type = newType;
	}
	 
	/**
	 * Returns the value of getDisplayType
	 *
	 * @return String 
	 */
	public String getDisplayType() {
		if (!AmpControllerAvr.skipChecks){	
			if ((type.intValue() 
					== primaryType) &&
					(primaryIndex == 0)
					) {
				/* 
				 * A session of the primary type with primary index 0 is
				 * shown with the primary label.
				 */
				return primaryLabel;
			} 
		} 
		return displayType;
	  }
	
	  /**
	   * Sets the value of displayType
	   * 
	   * @param newDisplayType The new value of displayType
	   */
	  public void setDisplayType(String newDisplayType) {
		  this.displayType = newDisplayType;
	  }
	  
	  /**
	   * Returns the value of getDurationString
	   *
	   * @return String 
	   */
	  public String getDurationString() {
		StringBuffer durationString = new StringBuffer();
		int hours = 0;
		int minutes = 0;
		long seconds = duration.intValue();
		long remaining;
		int days = (int) (seconds/(86400));
		remaining = seconds % (86400);
		hours = (int) (remaining/(3600));
		remaining = remaining % 3600;
		minutes = (int) (remaining/60);
		seconds = (remaining % 60);
		if (!AmpControllerAvr.skipChecks){	
			if (days > 0) {
				durationString.append(
					(new StringBuffer())
						.append(days)
						.append(
							""
						).toString()
				);
			}
			durationString.append(
				(
					new StringBuffer()
						.append(hours)
						.append(
							""
						).toString()
				)
			);
			durationString.append(
				(
					new StringBuffer()
						.append(fmt(minutes))
						.append(
							""
						).toString()
				)
			);
			durationString.append(fmt((int) seconds));
		}
		return durationString.toString();
	  }
		
	  String fmt(int n) {
		String l = (""
				+ n);
		if (!AmpControllerAvr.skipChecks){	
			if (l.length() < 2) {
				l = (new StringBuffer())
						.append(
							""
						)
						.append(l)
						.toString()
						;
			}
		} 
		return l;
	  }
	  /**
	   * Sets the value of primaryIndex
	   * Used to status the <i>Session Control</i> checkbox.
	   * 
	   * @param newPrimaryIndex The new value of primaryIndex
	   */
	  public void setPrimaryIndex(int newPrimaryIndex) {
		  this.primaryIndex = newPrimaryIndex;
	  }
}
