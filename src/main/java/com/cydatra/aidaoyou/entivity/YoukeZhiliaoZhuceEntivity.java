/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.cydatra.aidaoyou.entivity;

public class YoukeZhiliaoZhuceEntivity {

	public YoukeZhiliaoZhuceEntivity() {
	}
}
