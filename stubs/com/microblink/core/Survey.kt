// Stand-in for the core SDK's survey model (not served by any registry).
package com.microblink.core

class Survey(private val serverId: Int, private val questions: List<SurveyQuestion>?) {

    fun serverId(): Int = serverId

    fun questions(): List<SurveyQuestion>? = questions
}
