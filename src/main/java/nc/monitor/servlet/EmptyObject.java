/*
 * Marker result: when it is returned, the remote-call servlet writes no serialized reply.
 */
package nc.monitor.servlet;

import java.io.Serializable;

/**
 * 服务已自行写出应答，调度方不再写任何内容
 */
public class EmptyObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
