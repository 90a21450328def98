/*
 * Holds one scene action: action name, device address and name, code type, payload bytes and
 * delay. SceneStudyViewAdapter reads these through the getters to draw a row. codeType and extra
 * are also public fields, so they can be changed without the setters.
 */
package com.mirozo.tlsmart.util;

public class SceneStudyEntity {
    private String actionName; 			// 动作名称
    private byte addr; 			// 设备地址
    public int codeType; 		// 编码格式
    private byte[] data; 		// 用户加入的字节
    private int delay; 			// 延迟
    public int extra;
    private String deviceName; 	// 设备名称
    
    /**
     * Package-private, so only code in this package can use it. extra is not set here and stays 0.
     */
    SceneStudyEntity(String actionName, byte address, int codeType, byte[] data, int delay,String deviceNam) { 
        this.actionName = actionName; 
        this.addr = address; 
        this.codeType = codeType; 
        this.data = data; 
        this.delay = delay; 
        this.deviceName = deviceNam; 
    } 
    
    /**
     * Leaves the strings and data null and the numbers 0.
     */
    public SceneStudyEntity() {

	}

	public String getActionName() { 
        return actionName; 
    } 
    public byte getAddr() { 
        return addr; 
    } 
   
    public int getExtra() { 
    	return extra; 
    } 
    
    public int getCodeType() { 
        return codeType; 
    } 
    public byte[] getData() { 
        return data; 
    } 
    
    
    
    public int getDelay() { 
		return delay;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setActionName(String actionName) { 
        this.actionName = actionName; 
    } 
    public void setAddr(byte addr) { 
        this.addr = addr; 
    }
    
    public void setExtra(int extra) { 
        this.extra = extra; 
    }  
    
    
    public void setCodeType(int codeType) { 
        this.codeType = codeType; 
    } 
    /**
     * Stores the array reference itself, so later changes by the caller show through getData.
     */
    public void setData(byte[] data) { 
        this.data = data; 
    } 
    public void setDelay(int delay) { 
		this.delay = delay;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	} 
	
    
}
