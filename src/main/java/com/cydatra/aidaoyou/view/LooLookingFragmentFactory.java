/*
 * A class in the view package that declares no fields or methods of its own.
 */
package com.cydatra.aidaoyou.view;

public class LooLookingFragmentFactory{

}
