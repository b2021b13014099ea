/*
 * Wraps a single rec flag as one value.
 */
package m.mifan.module4.dv

class RecStatus(val rec:Boolean)
