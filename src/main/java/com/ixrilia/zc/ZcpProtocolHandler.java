package com.ixrilia.zc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/** Handles the Ixrilia Control Protocol (ZCP) for a single controller
  * connection and routes its input to the Controller. ZcpProtocolHandler is
  * startable and stoppable. Once stopped, it cannot be started again.
  */
class ZcpProtocolHandler implements Runnable, IAsyncReadListener {
	// the length by which to increment time based sleeps
	private static final long JOIN_CHECK_ALIVE_MS = 250;
	// name of the reader threads
    private static final String THREAD_NAME = ZcpProtocolHandler.class.getName();
    // whether the reader thread should keep running
    private volatile boolean shouldRun = true;
    /** just for locking the shouldRun flag */
    private Object shouldRunLock = new Object();
    /** raw packet data including the leading size byte */
    private byte[] rawPacket;
    /** current packet data */
    private byte[] packet;
    /** current packet size */
    private int packetSize;
    // ZCP header for data output to the controller
    private static final byte THDR_DATA_OUTPUT = (byte) 0xA2;
    // ZCP header for data input from the controller
    private static final byte THDR_DATA_INPUT = (byte) 0xA1;
    // ZCP input report IDs
	private static final byte INPUT_REPORT_ID_IXRILIA_VERSION = 0x3;
	private static final byte INPUT_REPORT_ID_BUTTON_META_DATA = 0x4;
	private static final byte INPUT_REPORT_ID_BUTTONS = 0x7;
	private static final byte INPUT_REPORT_ID_2AXIS_JOYSTICK_8_BIT = 0x8;
	private static final byte INPUT_REPORT_ID_2AXIS_JOYSTICK_16_BIT = 0x9;
	private static final byte INPUT_REPORT_ID_2AXIS_JOYSTICK_32_BIT = 0xa;
	private static final byte INPUT_REPORT_ID_CONFIG_RESPONSE = 0x5;
	private static final byte INPUT_REPORT_ID_BATTERY = 0x11;
	private static final byte INPUT_REPORT_ID_PROTOCOL_VERSION = 0x1B;
	private static final byte INPUT_REPORT_ID_BUTTONS_2 = 0x1C;
	private static final byte INPUT_REPORT_ID_CONTINUOUS_RAW_SCALED_2AXIS_JOYSTICK_8_BIT = -0x3;
	// ZCP configuration identifiers
	private static final byte CONFIG_TWO_AXIS_JOYSTICK_COUNT = 0x2;
	private static final byte CONFIG_TWO_AXIS_JOYSTICK_BITS_PER_SAMPLE = 0x3;
	private static final byte CONFIG_BUTTON_COUNT = 0x1;
    private static final byte CONFIG_BATTERY_MAX_LEVEL = 0xE;
    private static final byte CONFIG_BATTERY_MIN_LEVEL = 0xF;
    private static final byte CONFIG_BATTERY_WARNING_LEVEL = 0x10;
    private static final byte CONFIG_COMPLETE = (byte) 0xFF;
    private static final int MAX_FRIENDLY_NAME_LENGTH_WITHOUT_NULL_TERMINATOR = 31;
    // ZCP message types
	private static final byte HANDSHAKE_MESSAGE_TYPE = 0x0;
	// ZCP minimum packet sizes
	private static final int MIN_BUTTON_PACKET_SIZE = 8;
	private static final int MIN_2AXIS_JOYSTICK_8_BIT_PACKET_SIZE = 5;
	private static final int MIN_2AXIS_JOYSTICK_16_BIT_PACKET_SIZE = 7;
	private static final int MIN_2AXIS_JOYSTICK_32_BIT_PACKET_SIZE = 11;
	private static final int MIN_BUTTON_META_DATA_PACKET_SIZE = 37;
	private static final int MIN_VERSION_PACKET_SIZE = 45;
	private static final int MIN_CONFIG_PACKET_SIZE = 7;
	private static final int MIN_BATTERY_PACKET_SIZE = 4;
	
	private static final int MIN_PROTOCOL_VERSION_PACKET_SIZE = 8;
	// other constants
	private static final byte MESSAGE_TYPE_MASK = (byte) 0xf0;  // top nibble
    private static final int SET_DEVICE_NAME_MSG_LENGTH = 35;
    private static final byte OUTPUT_REPORT_ID_SET_DEVICE_LOCAL_NAME = 0x18;
    private static final byte OUTPUT_REPORT_ID_DIGITAL_OUTPUT_REPORT = 0x1D;
    private static final long OUTPUT_REPORT_TIMEOUT_MS = 2500;
    private static final short KEYCODE_ERROR_ROLLOVER = 0xff;
    private static final short KEYCODE_NO_EVENT = 0xfe;
    private final short[] oldButtonsDown1 = new short[6+1]; // number of keys + no event for each
    private final short[] oldButtonsDown2 = new short[6+1]; // number of keys + no event for each
    private final short[] newButtonsDown = new short[6];
    private final Object connectionValidationLock = new Object();
    private volatile boolean validationComplete;
    private volatile boolean isValidConnection;
    private static final int KEY_START_INDEX = 2;
    private static final int NUM_KEYS_PER_REPORT = 6;
	private static final long TIMEOUT_MS = 15000;
	private static final String UTF8_ENCODING_STR = "UTF-8";
	
	// receiving resources from the constructor
    private IStreamConnector connector;
	// receiving resources from the constructor
	private Controller controller;
	private Thread thread;
	private int curConfigAnalogueId_;
	/** true if waiting for the result of a handshake message */
	private volatile boolean isWaitingLastHandshake;
	/** last response from a handshake message */
	private volatile int lastHandshakeResult;
	/** used to synchronize blocking write */
	private final Object sendLock = new Object();
	private Throwable connectionException = null;

	private static final int END_OF_STREAM = -1;
	private static final int IO_EXCEPTION = -2;
	private static final int NORMAL_READ = 0;
	// last position reported by the continuous joystick report
	private int cLastX;
	private int cLastY;

	private Configuration configuration;
	private Timer timer;
		
    
	/** Creates a new instance of ZcpProtocolHandler to handle a connection on
	  * the supplied Connection.
      * @param controller the ZController to which to report events
	  */
	public ZcpProtocolHandler(Controller controller,IStreamConnector connector) {
		this.controller = controller;
		thread = new Thread(this,THREAD_NAME);
		this.connector = connector;
		for (int i = 0; i < oldButtonsDown1.length; i++) {
			oldButtonsDown1[i] = KEYCODE_NO_EVENT;
		}
		for (int i = 0; i < oldButtonsDown2.length; i++) {
			oldButtonsDown2[i] = KEYCODE_NO_EVENT;
		}
		configuration = new Configuration();
		timer = new Timer();
	}
	/** returns true if this handler is connected.
	  */
	public boolean isConnected() {
		return connector != null && connector.isConnected() && isValidConnection;
	}
	/** starts the reading thread.
	  */
	public void start() throws IOException {
		thread.start();
	}
	/** stops the reading thread and disconnects from the controller.
	  */
	public void stop() throws IOException {
		// use a lock and waiting to prevent busy waiting
		synchronized (shouldRunLock) {
			shouldRun = false;
			shouldRunLock.notify();
		}
		connector.disconnect();
	}
	private void safeStop() {
		try {
			stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** Waits for the thread to join.
	  * @param timeoutMS the time in ms to wait for the join
	  * @param timeoutLock the lock to lock on while waiting
	  */
	public void join(long timeoutMS,Object timeoutLock) throws InterruptedException {
		// loop while we are waiting for the other thread to stop
		long startTime = 0;
		while (startTime < timeoutMS && thread.isAlive()) {
			// wait on the object but we must still check the alive status
			timeoutLock.wait(JOIN_CHECK_ALIVE_MS);
			startTime += JOIN_CHECK_ALIVE_MS;
		}
		if (thread.isAlive()) {
			System.err.println(this.getClass().getName() + ":Failed to join() with reader thread; reader thread did not properly exit");
		}
	}
	public Throwable getConnectionException() {
		return connectionException;
	}
	/** thread run method.
	  */
    @Override
	public void run() {
        connectionException = null;
        boolean isAsync = false;
        try {
            isAsync = connector.supportsAsyncReading();
            if (isAsync) {
                connector.setAsyncReadListener(this);
            }
            connector.connect();
        } catch (SecurityException e) {
            connectionException = e;
            safeStop();
        } catch (IOException e) {
        	if (shouldRun) {
	            connectionException = e;
	            safeStop();
        	}
        }
        if (shouldRun) {
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (!validationComplete) {
						safeStop();
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
			};
			timer.schedule(task, TIMEOUT_MS);
        }
        if (!isAsync) {
	        // if the socket is still alive
	        while (shouldRun) {
	            // read a packet
	            int readPacketResult = readPacket();
            	if (!shouldRun) { break; }
            	switch (readPacketResult) {
                case NORMAL_READ: {
                    // process the packet
                    processPacket();
                    break;
                }
            	default:{
            		processNonNormalRead(readPacketResult);
            		break;
            	}
            	}
	        }
        } else {
        	synchronized (shouldRunLock) {
        		while (shouldRun) {
        			try { shouldRunLock.wait(); } catch (InterruptedException ignore) {}
        		}
        	}
        }
        if (validationComplete) {
        	if (isValidConnection) {
        		controller.fire_disconnectionEvent();
        	}
        } else {
        	setValidConnection(false);
        }
	}
	
	private void processNonNormalRead(int readPacketResult) {
    	switch (readPacketResult) {
        case END_OF_STREAM: {
        	if (shouldRun) {
        		safeStop();
        	}
        	break;
        }
        case IO_EXCEPTION: {
        	if (shouldRun) {
        		safeStop();
        	}
        	break;
        }
    	default:{
    		// should never happen
    		if (shouldRun) {
        		safeStop();
        	}
    		throw new IllegalStateException();
    	}
    	}
	}
	public void readError(int readError) {
		int result;
    	switch (readError) {
        case END_OF_STREAM: {
        	result = END_OF_STREAM;
        	break;
        }
        case IO_EXCEPTION: {
        	result = IO_EXCEPTION;
        	break;
        }
    	default:{
    		// should never happen
    		throw new IllegalStateException();
    	}}
		processNonNormalRead(result);
	}
	/** Reads a packet from the controller and returns a
	  * packet type constant.
	  */
	private int readPacket() {
        int result = END_OF_STREAM;
		// read the real data
		try {
            rawPacket = connector.read(rawPacket);
        } catch (IOException e) {
            return IO_EXCEPTION;
        }
		if (rawPacket != null) {
            packetSize = (int) rawPacket[0];
            // check for a valid packet size
            if ((packetSize >= 0) && packetSize <= rawPacket.length - 1) {
                // See if we should expand our buffer
                if (packet == null || packet.length < packetSize) {
                    packet = new byte[packetSize];
                }
                System.arraycopy(rawPacket, 1, packet, 0, packetSize);
                result = NORMAL_READ;
            }
        }
		return result;
	}

	private void processPacket() {
		if (packetSize == 0) {
			return;
		}

		switch (packet[0]) {
		// data header
		case THDR_DATA_INPUT: {
            // X bytes: information report
            // packet[1] is report ID
            if (packetSize < 2) {
            	return;
            }
            if (!validationComplete) {
            	switch (packet[1]) {
            	case INPUT_REPORT_ID_IXRILIA_VERSION:
            	case INPUT_REPORT_ID_BUTTON_META_DATA:
            	case INPUT_REPORT_ID_CONFIG_RESPONSE:
            	case INPUT_REPORT_ID_PROTOCOL_VERSION: {
            		break;
            	}
            	default: {
            		// make sure we ignore all packets until we are
                	// validated
            		return;
            	}}
            } else if (!isValidConnection) {
            	return;
            }
			switch (packet[1]) {
			// button report
			case INPUT_REPORT_ID_BUTTONS:
			case INPUT_REPORT_ID_BUTTONS_2: {
				if (packetSize < MIN_BUTTON_PACKET_SIZE) {
					break;
				}
				short[] oldButtons;
				if (packet[1] == INPUT_REPORT_ID_BUTTONS) {
					oldButtons = oldButtonsDown1;
				} else {
					if (controller.getType() == 0) {
						break;
					}
					oldButtons = oldButtonsDown2;
				}
				for (int i = 0, j = KEY_START_INDEX; j < MIN_BUTTON_PACKET_SIZE; i++, j++) {
					newButtonsDown[i] = getUint8(packet, j);
				}
				int oldIndex = 0;
				outer: for (int i = 0; i < NUM_KEYS_PER_REPORT; i++) {
					// check for no event
					if (newButtonsDown[i] == KEYCODE_NO_EVENT) {
						break outer;
					}
					// check for error rollover
					if (newButtonsDown[i] == KEYCODE_ERROR_ROLLOVER) {
						newButtonsDown[i] = KEYCODE_NO_EVENT;
						continue outer;
					}
					if (newButtonsDown[i] == oldButtons[oldIndex]) {
						oldIndex++;
					} else if (newButtonsDown[i] < oldButtons[oldIndex]) {
						controller.fire_buttonPressed(newButtonsDown[i]);
					} else {
						// newButtonsDown[i] > buttonsDown[oldIndex]
						controller.fire_buttonReleased(oldButtons[oldIndex]);
						i--;
						oldIndex++;
					}
				}
				while (oldIndex < oldButtons.length && oldButtons[oldIndex] != KEYCODE_NO_EVENT) {
					controller.fire_buttonReleased(oldButtons[oldIndex]);
					oldIndex++;
				}
				for (int i = 0; i < oldButtons.length-1; i++) {
					oldButtons[i] = newButtonsDown[i];
				}
				break;
			}
			case INPUT_REPORT_ID_2AXIS_JOYSTICK_8_BIT: // continue
			case INPUT_REPORT_ID_CONTINUOUS_RAW_SCALED_2AXIS_JOYSTICK_8_BIT: {
				if (packetSize < MIN_2AXIS_JOYSTICK_8_BIT_PACKET_SIZE) {
					break;
				}
				byte analogueId = (byte) (packet[2] & 0x7F);
                byte x = getInt8(packet, 3);
                byte y = getInt8(packet, 4);
				// don't fire the event if multiple controllers are attached
				if (controller.getType() == 0  && analogueId != 0) {break;}
				if (packet[1] == INPUT_REPORT_ID_CONTINUOUS_RAW_SCALED_2AXIS_JOYSTICK_8_BIT) {
					if (x == cLastX && y == cLastY) {
						break;
					}
					cLastX = x;
					cLastY = y;
				}
				int minX = configuration.getMinJoystickValue(analogueId);
				int maxX = configuration.getMaxJoystickValue(analogueId);
				int minY = minX;
				int maxY = maxX;
				controller.fire_joystickMoved(analogueId, x, y, minX, maxX, minY, maxY);
				break;
			}
			case INPUT_REPORT_ID_2AXIS_JOYSTICK_16_BIT: {
				if (packetSize < MIN_2AXIS_JOYSTICK_16_BIT_PACKET_SIZE) {
					break;
				}
				byte analogueId = (byte) (packet[2] & 0x7F);
				// don't fire the event if multiple controllers are attached
				if (controller.getType() == 0  && analogueId != 0) {break;}
                short x = getInt16(packet, 3);
                short y = getInt16(packet, 5);
				int minX = configuration.getMinJoystickValue(analogueId);
				int maxX = configuration.getMaxJoystickValue(analogueId);
				int minY = minX;
				int maxY = maxX;
				controller.fire_joystickMoved(analogueId, x, y, minX, maxX, minY, maxY);
				break;
			}
			case INPUT_REPORT_ID_2AXIS_JOYSTICK_32_BIT: {
				if (packetSize < MIN_2AXIS_JOYSTICK_32_BIT_PACKET_SIZE) {
					break;
				}
				byte analogueId = (byte) (packet[2] & 0x7F);
				// don't fire the event if multiple controllers are attached
				if (controller.getType() == 0  && analogueId != 0) {break;}
                int x = getInt32(packet, 3);
                int y = getInt32(packet, 7);
				int minX = configuration.getMinJoystickValue(analogueId);
				int maxX = configuration.getMaxJoystickValue(analogueId);
				int minY = minX;
				int maxY = maxX;
				controller.fire_joystickMoved(analogueId, x, y, minX, maxX, minY, maxY);
				break;
			}
			case INPUT_REPORT_ID_BATTERY: {
				if (packetSize < MIN_BATTERY_PACKET_SIZE) {
					break;
				}
                int battery = getUint16(packet, 2);
				int max = configuration.getMaximumBatteryLevel();
				int warning = configuration.getWarningBatteryLevel();
				int low = configuration.getMinimumBatteryLevel();
				if (battery < low) {
					battery = low;
				} else if (battery > max) {
					battery = max;
				}
				controller.fire_batteryUpdate(battery, max, warning, low);
				break;
			}
			case INPUT_REPORT_ID_BUTTON_META_DATA: {
				if (packetSize < MIN_BUTTON_META_DATA_PACKET_SIZE) {
					break;
				}
                short id = getUint8(packet, 2);
                short keyCode = getUint8(packet, 3);
                short labelLength = getUint8(packet, 4);
                String label = getString(packet, 5, Math.min(labelLength, packetSize - 5));
                if (id < configuration.getButtonCount()) {
                	configuration.setButtonGameAction(id, keyCode);
                	configuration.setButtonLabel(id, label);
                }
				break;
			}
			case INPUT_REPORT_ID_CONFIG_RESPONSE: {
				if (packetSize < MIN_CONFIG_PACKET_SIZE) {
					break;
				}
                byte id = packet[2];
                int value = getInt32(packet, 3);
                switch (id) {
                case CONFIG_BUTTON_COUNT: {
                	configuration.setButtonCount(value);
                	break;
                }
                case CONFIG_BATTERY_MAX_LEVEL: {
                	configuration.setMaximumBatteryLevel(value);
                	break;
                }
                case CONFIG_BATTERY_MIN_LEVEL: {
                	configuration.setMinimumBatteryLevel(value);
                	break;
                }
                case CONFIG_BATTERY_WARNING_LEVEL: {
                	configuration.setWarningBatteryLevel(value);
                	break;
                }
                case CONFIG_TWO_AXIS_JOYSTICK_COUNT: {
                	configuration.setJoystickCount(value);
                	// reset the joystick index each time we fetch the joystick count
                	curConfigAnalogueId_ = 0;
                	break;
                }
                case CONFIG_TWO_AXIS_JOYSTICK_BITS_PER_SAMPLE: {
                	configuration.setJoystickBitsPerSample(curConfigAnalogueId_++, value);
                	break;
                }
                case CONFIG_COMPLETE: {
                	if (!validationComplete) {
                		configureConnection();
                    	setValidConnection(configuration.isValid());
                	}
                	break;
                }
                default:
                	break;
                }
				break;
			}
			case INPUT_REPORT_ID_IXRILIA_VERSION: {
				if (packetSize < MIN_VERSION_PACKET_SIZE) {
					break;
				}
                int majorVersion = getUint16(packet, 2);
                int minorVersion = getUint16(packet, 4);
                int revision = getUint16(packet, 6);
                int platformVersion = getUint16(packet, 8);
                int ver = getUint16(packet, 10);
                int nameLength = getUint8(packet, 12);
                String modelName = getString(packet, 13, Math.min(nameLength, packetSize - 13));
                configuration.setFirmwareVersionMajor(majorVersion);
                configuration.setFirmwareVersionMinor(minorVersion);
                configuration.setFirmwareVersionRevision(revision);
                configuration.setPlatformId(platformVersion);
                configuration.setModelId(ver);
                configuration.setModelName(modelName);
				break;
			}
			case INPUT_REPORT_ID_PROTOCOL_VERSION: {
				if (packetSize < MIN_PROTOCOL_VERSION_PACKET_SIZE) {
					break;
				}
                int majorVersion = getUint16(packet, 2);
                int minorVersion = getUint16(packet, 4);
                int revision = getUint16(packet, 6);
                configuration.setProtocolVersionMajor(majorVersion);
                configuration.setProtocolVersionMinor(minorVersion);
                configuration.setProtocolVersionRevision(revision);
				break;
			}
            default: {
            	break;
            }
			}
			break;
		}
		default: {
			switch (packet[0] & MESSAGE_TYPE_MASK) {
			case HANDSHAKE_MESSAGE_TYPE: {
				synchronized (sendLock) {
					switch (packet[0]) {
					case 0x00:
					case 0x01:
					case 0x02:
					case 0x03:
					case 0x04:
					case 0x0E:
					case 0x0F: {
						lastHandshakeResult = packet[0] & 0xFF;
						break;
					}
					default: {
						lastHandshakeResult = IO_EXCEPTION;
						break;
					}
					}
					isWaitingLastHandshake = false;
					sendLock.notify();
				}
				break;
			}
			default:
				break;
			}
		}
		}
	}
	boolean supportsSetDeviceLocalNameMessageRequest() {
		if ((configuration.getModelId() == 3 && configuration.getFirmwareVersionMajor() == 1)
				&& configuration.getFirmwareVersionMajor() == 1) {
			return false;
		}
		return configuration.getProtocolVersionMajor() > 1 || configuration.getProtocolVersionMajor() == 1 && configuration.getProtocolVersionMinor() >= 1;
	}
	private byte[] validateAndFormatDeviceLocalName(String deviceLocalName) {
		if (deviceLocalName.trim().length() <= 0) {
			throw new IllegalArgumentException();
		}
		byte[] encoded;
		try {
			encoded = deviceLocalName.getBytes(UTF8_ENCODING_STR);
		} catch (UnsupportedEncodingException e1) {
			throw new IllegalStateException();
		}
		if (encoded.length > MAX_FRIENDLY_NAME_LENGTH_WITHOUT_NULL_TERMINATOR) {
			throw new IllegalArgumentException();
		}
		return encoded;
	}
	boolean setDeviceLocalName(String deviceLocalName) {
		if (!supportsSetDeviceLocalNameMessageRequest()) {
			throw new IllegalStateException();
		}
		byte[] encoded = validateAndFormatDeviceLocalName(deviceLocalName);
		byte[] toSend = new byte[(1 + SET_DEVICE_NAME_MSG_LENGTH)];
		int index = 0;
		toSend[index++] = (byte)(toSend.length-1);
		toSend[index++] = THDR_DATA_OUTPUT;
		toSend[index++] = OUTPUT_REPORT_ID_SET_DEVICE_LOCAL_NAME;
		toSend[index++] = (byte) encoded.length;
		// fill the byte up with the packet info
		System.arraycopy(encoded, 0, toSend, index, encoded.length);
		// null terminate
		index += encoded.length;
		toSend[index++] = (byte) 0x00;
		boolean result;
		try {
			int resultCode = sendMessageWaitOnHandshakeResponse(toSend, OUTPUT_REPORT_TIMEOUT_MS);
			result = resultCode == 0;
		} catch (IOException e) {
        	e.printStackTrace();
        	result = false;
		}
		return result;
	}
	/** Sends a message to the ZC and waits for a handshake response.
    * @param msg message to send to the ZC
    * @param timeoutMS the time in ms to wait for the response
    * @return response code sent from the ZC
    * @throws IOException on interruption or when no response arrives in time
    */
	private int sendMessageWaitOnHandshakeResponse(byte[] msg,long timeoutMS) throws IOException {
		synchronized (sendLock) {
			try {
				// make sure we don't access the conn at the same time as another thread
				try {while (isWaitingLastHandshake) {sendLock.wait();}} catch (InterruptedException e) {
					IOException ie = new IOException();
					ie.initCause(e);
					throw ie;
				}
				isWaitingLastHandshake = true;
				try {
					connector.write(msg);
				} catch (IOException e) {
					if (shouldRun) {
						safeStop();
					}
				}
				try {sendLock.wait(timeoutMS);} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isWaitingLastHandshake) {
					throw new IOException("timeout");
				}
				return lastHandshakeResult;
			} finally {
				isWaitingLastHandshake = false;
				sendLock.notify();
			}
		}
	}
	public int sendDigitalOutputReport(boolean[] digitalOutSignals) throws IOException {
		if (!requiredVersionCheck(1, 2, 3)) {
			return -3;
		}
		byte[] toSend = new byte[1+1+1+NUM_KEYS_PER_REPORT];
		int index = 0;
		toSend[index++] = (byte)(toSend.length-1);
		toSend[index++] = THDR_DATA_OUTPUT;
		toSend[index++] = OUTPUT_REPORT_ID_DIGITAL_OUTPUT_REPORT;
		int numOn = 0;
		for (int i = 0; i < 4; i++) {
			if (digitalOutSignals[i]) {
				toSend[index++] = (byte) i;
				numOn++;
			}
		}
		// fill the rest
		for (int i = numOn; i < NUM_KEYS_PER_REPORT; i++) {
			toSend[index++] = (byte) 0xFE;
		}
		int result = sendMessageWaitOnHandshakeResponse(toSend, OUTPUT_REPORT_TIMEOUT_MS);
		return result;
	}
	/** configures the connection
	  */
	private void configureConnection() {
		if (shouldRun) {
			if (DeviceFactory.isBlackberry()) {
				configureConnectionBlackberry();
			}
		}
	}
	private void configureConnectionBlackberry() {
        if (configuration.getModelId() == 3 && configuration.getFirmwareVersionMajor() <= 1 && configuration.getFirmwareVersionMinor() < 1) {
			try {
	           connector.write(new byte[0]);
	           connector.write(new byte[0]);
		    } catch (IOException e) {
		    	if (shouldRun) {
		              safeStop();
		    	}
		    }
        } else{
            try {
                connector.write(new byte[0]);
             } catch (IOException e) {
            	 if (shouldRun) {
	                 safeStop();
            	 }
             }
        }
	}
	private void setValidConnection(boolean isValid) {
		// lock the validation
		synchronized (connectionValidationLock) {
			if (validationComplete) { return; }
			// set the "we are finished with validation" flag
			validationComplete = true;
			// set the isValidConnection variable
			this.isValidConnection =  isValid;
			// set the configuration
			if (!isValid) {
				// set the flag so that afterward we will kill the thread
				shouldRun = false;
			} else {
				controller.setConfiguration(configuration);
			}
			// notify all who are waiting on the validation status
			connectionValidationLock.notifyAll();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		if (isValid) {
			controller.fire_connectionEvent(configuration);
		}
	}
	/** Waits for the connector to be validated.
	  */
	public void waitForValidation() throws InterruptedException {
		while (!validationComplete) {
			// make sure we have the lock
			synchronized (connectionValidationLock) {
				// wait for the validation status to change, unless it changed before the lock
				if (!validationComplete) connectionValidationLock.wait();
			}
		}
	}
	public boolean isValidConnection() {
		return isValidConnection;
	}
    private static byte getInt8(byte[] buffer, int offset) {
        return buffer[offset];
    }
    private static short getUint8(byte[] buffer, int offset) {
        return (short) ((buffer[offset+0] & 0xFF) << 0);
    }
    private static short getInt16(byte[] buffer, int offset) {
        return (short) (((buffer[offset+0] & 0xFF) << 8) +
               ((buffer[offset+1] & 0xFF) << 0));
    }
    private static int getUint16(byte[] buffer, int offset) {
        return (int) ((buffer[offset+0] & 0xFF) << 8) +
               (int) ((buffer[offset+1] & 0xFF) << 0) ;
    }
    private static int getInt32(byte[] buffer, int offset) {
        return (int) ((buffer[offset+0] & 0xFF) << 24) +
               (int) ((buffer[offset+1] & 0xFF) << 16) +
               (int) ((buffer[offset+2] & 0xFF) << 8) +
               (int) ((buffer[offset+3] & 0xFF) << 0) ;
    }
    private static String getString(byte[] buffer, int offset, int length) {
    	String result = null;
		try {
			result = new String(buffer, offset, length, UTF8_ENCODING_STR);
		} catch (UnsupportedEncodingException e1) {
			// do nothing
		}
    	return result;
    }
    IStreamConnector getConnector() {
    	return this.connector;
    }
	/** Processes every complete packet in the data and returns the number
	  * of bytes consumed.
	  */
	public int dataRead(byte[] data,int offset,int length) {
		// process the packet
		final int maxIndex = offset + length;
        int index = offset;
        while (index < maxIndex) {
            if ((int) data[index] < 0) {
                // invalid packet size; stop as a non-normal read does
                processNonNormalRead(END_OF_STREAM);
                return length;
            }
            if ((int) data[index] + index >= maxIndex) {
                break;
            }
            packetSize = (int) data[index];
            if (packet == null || packet.length < packetSize) {
                packet = new byte[packetSize];
            }
            System.arraycopy(data, index + 1, packet, 0, packetSize);
            processPacket();
            index += packetSize + 1;
        }
        return index - offset;
	}
	private boolean requiredVersionCheck(int major,int minor,int revision) {
		int curMajor = configuration.getProtocolVersionMajor();
		int curMinor = configuration.getProtocolVersionMinor();
		int curRevision = configuration.getProtocolVersionRevision();
		// if newer major
		return (curMajor >= major) && (curMajor != major || (curMinor >= minor && (curMinor != minor || curRevision >= revision)));
	}
}
