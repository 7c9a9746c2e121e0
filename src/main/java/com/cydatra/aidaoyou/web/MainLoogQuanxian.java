/*
 * Declares a class whose single public method has an empty body.
 */
package com.cydatra.aidaoyou.web;

public  class MainLoogQuanxian {
	public void LoogQuanxianQuehuan(){
	}
}
