/*
 * Bean that carries one snapshot of a vehicle's body state: open flags for four doors, tailgate
 * and engine hood, lock flags for four doors and the tailgate, a text timestamp and a text
 * central-lock status. Callers fill it through the setters and read it through the getters;
 * `isCarLock` is the only method that combines fields. It implements `Serializable` without
 * declaring a `serialVersionUID`, so the serialized form's version is derived from the class
 * shape, and adding, removing or renaming fields makes older streams unreadable.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 车门状态模型类
 */
public class VehicleStatusDoorsDomain implements Serializable {

	// 左前门
	private boolean frontLeftDoorOpen;

	// 右前门
	private boolean frontRightDoorOpen;

	// 左后门
	private boolean rearLeftDoorOpen;

	// 右后门
	private boolean rearRightDoorOpen;

	// 后尾门
	private boolean tailgateOpen;

	// 发动机盖
	private boolean engineHoodOpen;

	// 后尾门锁
	private boolean tailgateLockOpen;

	/**
	 * Stored as given; no format is parsed or checked here, and it stays null until set.
	 */
	private String timestamp;

	// 左前门锁
	private boolean frontLeftDoorLockOpen;

	// 右前门锁
	private boolean frontRightDoorLockOpen;

	// 左后门锁
	private boolean rearLeftDoorLockOpen;

	// 右后门锁
	private boolean rearRightDoorLockOpen;

	// 中控门锁状态
	private String centreControlLockStatus;
	
	

	public boolean isFrontLeftDoorOpen() {
		return frontLeftDoorOpen;
	}

	public void setFrontLeftDoorOpen(boolean frontLeftDoorOpen) {
		this.frontLeftDoorOpen = frontLeftDoorOpen;
	}

	public boolean isFrontRightDoorOpen() {
		return frontRightDoorOpen;
	}

	public void setFrontRightDoorOpen(boolean frontRightDoorOpen) {
		this.frontRightDoorOpen = frontRightDoorOpen;
	}

	public boolean isRearLeftDoorOpen() {
		return rearLeftDoorOpen;
	}

	public void setRearLeftDoorOpen(boolean rearLeftDoorOpen) {
		this.rearLeftDoorOpen = rearLeftDoorOpen;
	}

	public boolean isRearRightDoorOpen() {
		return rearRightDoorOpen;
	}

	public void setRearRightDoorOpen(boolean rearRightDoorOpen) {
		this.rearRightDoorOpen = rearRightDoorOpen;
	}

	public boolean isTailgateOpen() {
		return tailgateOpen;
	}

	public void setTailgateOpen(boolean tailgateOpen) {
		this.tailgateOpen = tailgateOpen;
	}

	public boolean isEngineHoodOpen() {
		return engineHoodOpen;
	}

	public void setEngineHoodOpen(boolean engineHoodOpen) {
		this.engineHoodOpen = engineHoodOpen;
	}

	public boolean isTailgateLockOpen() {
		return tailgateLockOpen;
	}

	public void setTailgateLockOpen(boolean tailgateLockOpen) {
		this.tailgateLockOpen = tailgateLockOpen;
	}
	
	/**
	 * @return timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	
	
	/**
	 * @return frontLeftDoorLockOpen
	 */
	public boolean isFrontLeftDoorLockOpen() {
		return frontLeftDoorLockOpen;
	}

	/**
	 * @param frontLeftDoorLockOpen
	 */
	public void setFrontLeftDoorLockOpen(boolean frontLeftDoorLockOpen) {
		this.frontLeftDoorLockOpen = frontLeftDoorLockOpen;
	}

	/**
	 * @return frontRightDoorLockOpen
	 */
	public boolean isFrontRightDoorLockOpen() {
		return frontRightDoorLockOpen;
	}

	/**
	 * @param frontRightDoorLockOpen
	 */
	public void setFrontRightDoorLockOpen(boolean frontRightDoorLockOpen) {
		this.frontRightDoorLockOpen = frontRightDoorLockOpen;
	}

	/**
	 * @return rearLeftDoorLockOpen
	 */
	public boolean isRearLeftDoorLockOpen() {
		return rearLeftDoorLockOpen;
	}

	/**
	 * @param rearLeftDoorLockOpen
	 */
	public void setRearLeftDoorLockOpen(boolean rearLeftDoorLockOpen) {
		this.rearLeftDoorLockOpen = rearLeftDoorLockOpen;
	}

	/**
	 * @return rearRightDoorLockOpen
	 */
	public boolean isRearRightDoorLockOpen() {
		return rearRightDoorLockOpen;
	}

	/**
	 * @param rearRightDoorLockOpen
	 */
	public void setRearRightDoorLockOpen(boolean rearRightDoorLockOpen) {
		this.rearRightDoorLockOpen = rearRightDoorLockOpen;
	}

	/**
	 * @return centreControlLockStatus
	 */
	public String getCentreControlLockStatus() {
		return centreControlLockStatus;
	}

	/**
	 * @param centreControlLockStatus
	 */
	public void setCentreControlLockStatus(String centreControlLockStatus) {
		this.centreControlLockStatus = centreControlLockStatus;
	}
	
	/**
	 * 判断车门锁是否打开
	 */
	public boolean isCarLock(){
		// True when at least one of the four door lock flags is true, e.g. only the rear right
		// flag set gives true, all four false gives false. The tailgate lock flag and the
		// central-lock status text are not part of this test.
		return frontLeftDoorLockOpen || frontRightDoorLockOpen || rearLeftDoorLockOpen || rearRightDoorLockOpen;
	}

}
