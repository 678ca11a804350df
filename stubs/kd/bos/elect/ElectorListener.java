package kd.bos.elect;

/**
 * 选举监听接口的替身
 */
public interface ElectorListener {
  void notifyMaster();

  void notifyLostMaster();
}
