package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;

import java.util.Vector;

/**
 * KeyEventQueue.java
 *
 * Queues native key events and forwards them to a target listener on a
 * background thread. While the thread is paused, incoming key events are
 * dropped and the queue is cleared.
 */
public class KeyEventQueue implements InterfaceNativeKeyEventListener
{

	class AVWorksKeyEvent
	{
		short m_sScanCode;
		boolean m_bIsKeyPressed;
		int m_nKeyState = 0;
		boolean m_bForLinux = false;

		AVWorksKeyEvent(short sScanCode, boolean bIsKeyPressed)
		{
			m_sScanCode = sScanCode;
			m_bIsKeyPressed = bIsKeyPressed;
		}

		AVWorksKeyEvent(
			short sScanCode,
			boolean bIsKeyPressed,
			int nKeyState,
			boolean bForLinux)
		{
			m_sScanCode = sScanCode;
			m_bIsKeyPressed = bIsKeyPressed;
			m_nKeyState = nKeyState;
			m_bForLinux = bForLinux;
		}
	}

	/*
	 * The KeyEventProcessorThread class takes queued key events and passes
	 * them on to the target listener.
	 */
	class KeyEventProcessorThread extends Thread
	{
		int m_nId;

		/**
		 * When set, causes the mainthread loop to break out and stop
		 */
		private boolean m_bStopThead = false;

		/**
		 * This flag is true while the thread has been told to pause
		 */
		private boolean m_bIsPaused = false;

		KeyEventProcessorThread()
		{
			// The shared counter is bumped before the name is built, so the first thread is
			// numbered 1, and m_nId then takes that same number for the log lines.
			super(
				"AVWorks Key Event Thread("
					+ (++KeyEventQueue.m_nKeyEventThreadInstanceCount)
					+ ")");

			// make this instance -- that just got bumped -- the same thing
			// that will get reflected in the log message.
			m_nId = KeyEventQueue.m_nKeyEventThreadInstanceCount;

		}

		@Override
		public void run()
		{
			Trace.logInfo(CNAME, "Key Event Thread(" + m_nId + ") started.");
			try
			{
				// Each pass waits out any pause, drains every queued event in arrival order, then
				// blocks until a producer adds an event or stop is requested, so an idle thread
				// uses no processor time.
				while (!m_bStopThead)
				{

					/**
					 * sync m_vKeyEvent => lock
					 */
					synchronized (m_vKeyEvent)
					{
						// A loop rather than an if, because notifyAll also wakes this thread for
						// queued events and for pause requests; only restartThread clears the
						// pause flag and lets the loop exit.
						while (m_bIsPaused)
						{

							// if we need to be interrupted kill any wait 
							if (m_bStopThead)
							{
								break;
							}

							try
							{
								// The same monitor is used for pausing and for new events, so
								// producers, pause, restart and stop all wake this wait with
								// notifyAll.
								m_vKeyEvent.wait();
							}
							catch (InterruptedException ex)
							{

							}
						}
					}

					if (m_bStopThead)
					{
						break;
					}
					else
					{
						Trace.logInfo(
							CNAME,
							"About to process "
								+ m_vKeyEvent.size()
								+ " events.");
					}

					/**
					 * Keep looping until we've processed all of the
					 * key events we just pulled off
					 */
					while (m_vKeyEvent.size() > 0)
					{

						// The head is checked, read and removed under the lock, but delivery
						// runs without it, so a producer may append while the thread drains.
						AVWorksKeyEvent alKeyEvent;
						synchronized (m_vKeyEvent)
						{
							if (m_vKeyEvent.isEmpty())
								break;
							alKeyEvent = (AVWorksKeyEvent) m_vKeyEvent.remove(0);
						}

						if (alKeyEvent.m_bIsKeyPressed)
						{
							// Linux presses carry a key state and go to the Linux notify; releases
							// go to notifyKeyReleased with no key state on every platform.
							if (alKeyEvent.m_bForLinux == true)
								m_targetWindow.notifyKeyPressedLinux(
									alKeyEvent.m_sScanCode,
									alKeyEvent.m_nKeyState);
							else
								m_targetWindow.notifyKeyPressed(
									alKeyEvent.m_sScanCode);
						}
						else
						{
							m_targetWindow.notifyKeyReleased(
								alKeyEvent.m_sScanCode);
						}//if alKeyEvent.m_bIsKeyPressed
					} // looping over m_vKeyEvent

					/**
					 * sync m_vKeyEvent => lock
					 */
					synchronized (m_vKeyEvent)
					{
						//Wait until we have vKeyEvents again, or else we'll turn into
						// a processor hog
						if (m_vKeyEvent.isEmpty() && !m_bStopThead)
							m_vKeyEvent.wait();
					}
				} // while we're not supposed to stop
			}
			catch (InterruptedException ex)
			{
				// An interrupt during the idle wait ends the thread; an interrupt during a pause
				// wait is swallowed and the pause loop keeps waiting.
				Trace.logInfo(
					CNAME,
					"  Key Event Thread(" + m_nId + ") was interrupted.");
			}
			Trace.logInfo(CNAME, "  Key Event Thread(" + m_nId + ") has stopped.");

		}
		/**
		 * Call this method to tell the thread to stop.
		 */
		public void stopThread()
		{
			// The flag is set before notifyAll so a waiting thread sees it on wakeup; the notify
			// is done under the lock so it cannot fall between the waiter's check and its wait.
			m_bStopThead = true;

			/**
			 * sync m_vKeyEvent => lock
			 */
			synchronized (m_vKeyEvent)
			{ //otherwise it gets lost and 
				// the thread never stops

				m_vKeyEvent.notifyAll();
			}
		}

		/**
		 * Call this method to tell the thread to pause and clear the queue.
		 */
		public void pauseThreadAndClearQueue()
		{
			Trace.logInfo(CNAME, " called pauseThreadAndClearQueue");
			/**
			 * sync m_vKeyEvent => lock
			 */
			synchronized (m_vKeyEvent)
			{
				// Setting the flag and clearing the queue under one lock means no event added
				// before the pause is delivered once the thread resumes.
				m_bIsPaused = true;
				m_vKeyEvent.removeAllElements();
				m_vKeyEvent.notifyAll();
			}
		}

		/**
		 * Call this method to tell the thread to restart and clear the queue.
		 */
		public void restartThread()
		{
			Trace.logInfo(CNAME, " called restartThread");
			Trace.logInfo(
				CNAME,
				"    key event queue size: " + m_vKeyEvent.size());
			/**
			 * sync m_vKeyEvent => lock
			 */
			synchronized (m_vKeyEvent)
			{
				// Events queued while paused are discarded here too, so nothing from before the
				// restart is replayed.
				m_bIsPaused = false;
				m_vKeyEvent.removeAllElements();
				m_vKeyEvent.notifyAll();
			}

		}

		public boolean isPaused()
		{
			return m_bIsPaused;
		}

	}

	private static final String CNAME = "KeyEventQueue";
	/** Number of processor threads that have been constructed */
	static int m_nKeyEventThreadInstanceCount = 0;

	/**
	 * Holds AVWorksKeyEvent objects in arrival order and doubles as the monitor for every wait and
	 * notify between producers and the processor thread.
	 */
	protected Vector m_vKeyEvent = new Vector();

	protected InterfaceNativeKeyEventListener m_targetWindow;

	/**
	 * Thread that fires events to the target listener
	 */
	protected KeyEventProcessorThread m_thread;
	protected NativeValtarexLibrary m_nalNativeLibrary;

	/**
	 * Constructor
	 */
	public KeyEventQueue(
		NativeValtarexLibrary nalNativeLibrary,
		InterfaceNativeKeyEventListener targetWindow)
	{
		m_targetWindow = targetWindow;
		m_nalNativeLibrary = nalNativeLibrary;
	}

	/**
	 * Starts the thread reponsible for firing events to the target listener
	 */
	public void startProcessorThread()
	{

		Trace.logInfo(
			CNAME,
			"Starting thread to listen for native key events.");

		// A running thread is told to stop before a new one replaces it, so two processors never
		// drain the same queue at once.
		if (m_thread != null)
		{
			m_thread.stopThread();
		}

		m_thread = new KeyEventProcessorThread();
		m_thread.start();

	}

	/**
	 * Halts the processor thread
	 */
	public void stopProcessorThread()
	{
		Trace.logInfo(CNAME, "Stopping the thread that listens for native key events.");
		m_thread.stopThread();

		// After this any notify or pause call fails on the null thread until startProcessorThread
		// is called again.
		m_thread = null;

	}

	/**
	 * Called when a key is pressed, with Key State.
	 */
	public void notifyKeyPressedLinux(short sScanCode, int nKeyState)
	{
		Trace.logInfo("videoviewertrace", "KeyEventQueue notifyKeyPressedLinux sScanCode:" + sScanCode + " nKeyState=" +nKeyState);
		// Presses arriving while paused are dropped instead of queued; the producer side filters
		// them as well as the thread.
		if (m_thread.isPaused())
			return;

		/**
		 * sync m_vKeyEvent => lock
		 */
		synchronized (m_vKeyEvent)
		{
			m_vKeyEvent.addElement(
				new AVWorksKeyEvent(sScanCode, true, nKeyState, true));
			m_vKeyEvent.notifyAll();
		}
	}

	/**
	 * Called when a key is pressed.
	 */
	public void notifyKeyPressed(short sScanCode)
	{
		// Needs a started processor thread; m_thread is null before startProcessorThread and after
		// stopProcessorThread.
		if (m_thread.isPaused())
			return;

		/**
		 * sync m_vKeyEvent => lock
		 */
		synchronized (m_vKeyEvent)
		{
			m_vKeyEvent.addElement(new AVWorksKeyEvent(sScanCode, true));
			m_vKeyEvent.notifyAll();
		}
	}

	/**
	 * Called when a key is released.
	 */
	public synchronized void notifyKeyReleased(short sScanCode)
	{
		// Unlike the press methods this one also locks the KeyEventQueue instance before taking
		// the queue lock.
		if (m_thread.isPaused())
			return;

		/**
		 * sync m_vKeyEvent => lock
		 */
		synchronized (m_vKeyEvent)
		{
			m_vKeyEvent.addElement(new AVWorksKeyEvent(sScanCode, false));
			m_vKeyEvent.notifyAll();
		}

	}

	public void pauseThreadAndClearQueue()
	{
		m_thread.pauseThreadAndClearQueue();
	}

	public void restartThread()
	{
		m_thread.restartThread();
	}

}
