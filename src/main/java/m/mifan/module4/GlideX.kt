/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package m.mifan.module4

class GlideX
