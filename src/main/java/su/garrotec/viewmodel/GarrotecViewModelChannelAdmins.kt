package su.garrotec.viewmodel

/**
 * The admin switch of a channel member (ChannelAdminItem's onRoleChange, StringFlagStep): grants
 * [userPk] the admin rights of the open channel, or takes them away; setChannelAdmin shows the
 * outcome as a toast. [username] is only what the list shows for the member.
 */
@Suppress("UNUSED_PARAMETER")
fun GarrotecViewModel.handleTextPairResult(userPk: String, username: String, isAdmin: Boolean): Any {
    setChannelAdmin(userPk, isAdmin)
    return Unit
}
