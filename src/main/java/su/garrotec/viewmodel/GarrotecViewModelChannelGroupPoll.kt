package su.garrotec.viewmodel

/**
 * Creates a poll with [question] and [options] in discussion [groupId]
 * (GarrotecViewModelCreateChannelGroupPoll: blank options are dropped, at least two are needed, the
 * discussion reloads after it is created); [onResult] gets whether it was created.
 */
fun GarrotecViewModel.createChannelGroupPoll(groupId: String, question: String, options: List<String>, onResult: (Boolean) -> Unit) {
    io { GarrotecViewModelCreateChannelGroupPoll(this, groupId, question, options, onResult).run() }
}
