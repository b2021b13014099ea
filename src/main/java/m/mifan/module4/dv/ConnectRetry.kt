/*
 * Declares ConnectRetry, an empty class with no members or behaviour.
 */
package m.mifan.module4.dv

class ConnectRetry
