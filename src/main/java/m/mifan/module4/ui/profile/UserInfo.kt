/*
 * Holds a user's profile fields; only display name and avatar can be changed.
 */
package m.mifan.module4.ui.profile

class UserInfo(val login_name: String,
 var display_name:String,
 val country:String,
 val company_id:Int ,
 val email :String,
 var avatar:String,
 val sex :Int,
 val phone_number :String

)
