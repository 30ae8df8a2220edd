/*
 * Row model using OtaGrade as both its header and body type.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.OtaGrade

class OtaGradeViewModel(position: Int, header: OtaGrade) : ViewModel<OtaGrade, OtaGrade>(position, header) {

}
