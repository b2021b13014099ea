/*
 * Declares PlayerView as an empty class with no members or behavior.
 */
package cn.renvofen.gpsmaplib

class PlayerView
