package emp.meichis.ylpmapp.common;

/**
 * 界面回调函数，与MGRCallback相同
 */
public interface UICallback extends MGRCallback {
}
