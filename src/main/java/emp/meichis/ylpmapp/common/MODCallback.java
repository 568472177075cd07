package emp.meichis.ylpmapp.common;

/**
 * 模型回调函数，与MGRCallback相同
 */
public interface MODCallback extends MGRCallback {
}
