package com.ellanix

/**
 * id defaults to 0 when omitted, so an entity can be built without one; because id takes part in
 * data class equality, copies differing only in id are not equal.
 */
data class UserEntity(
    val id: Long = 0,
    val workonId: String,
    val workonFieldCode: String,
    val workonSeq: String,
    val workonYm: String,
    val key1: String,
    val key2: String,
    val key3: String,
    val key4: String,
    val key5: String,
    val sawonName: String, //이름
        val sawonType: String, //직원구분
        val  stopDate: String?, //퇴사일자
        val  startDate: String?, //입사일자
        val foreignKubun: String, //내외국인구분
        val countryCode: String?, //국가코드
        val sexKubun: String, //성별구분
        val telNumber: String?, //전화번호
        val hpNumber: String?, //핸드폰번호
        val juminId: String, //주민등록번호
        val juminPost: String?, //우편번호
        val juminAddress: String?, //주소
        val jikgub: String?, //직급
        val remark: String?, //비고
        val uuid: String?, //uuid
        val isAgree: Boolean?,
        val equipmentSpec: String?,
        val createUser: String, //생성자 아이디
        val createDate: String, //생성일
        val updateUser: String, //업데이트자 아이디
        val updateDate: String //업데이트일
)
