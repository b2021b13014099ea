/*
 * Carries one reply by id; success is true exactly when errorMsg is empty.
 */
package m.mifan.module4.dv

class Message(val id:String, val errorMsg:String) {
    var value = "";
    val success = errorMsg.length==0
    var type = -1


}
