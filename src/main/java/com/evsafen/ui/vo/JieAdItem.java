/*
 * An empty value type with no fields or methods.
 */
package com.evsafen.ui.vo;

public class JieAdItem
{
}
