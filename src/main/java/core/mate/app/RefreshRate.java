package core.mate.app;

public enum RefreshRate{
	/** 一律刷新*/
	ALWAYS,
	/** 进入后刷新一次*/
	ONCE,
	/**
	 * Never refresh.
	 */
	NEVER;
}
