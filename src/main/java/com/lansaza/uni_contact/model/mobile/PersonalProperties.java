/*
 * Holds the single-value fields of one phone contact as plain strings: name parts with their
 * phonetic forms, prefix, suffix and nickname, work details, birthday and note. M_Person pairs it
 * with MultiValueProperties, which holds the fields that can repeat. Every field is a bare getter
 * and setter pair with no checks, so any field may be null or empty and no format is enforced.
 */
package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;

/**
 * 联系人单值属性
 */
public class PersonalProperties implements Serializable {

	/**
	 * First, last and middle names are kept apart, and nothing here joins them, so any display
	 * name has to be assembled by the reader.
	 */
	private String kABPersonFirstNameProperty;
	private String kABPersonLastNameProperty;
	private String kABPersonMiddleNameProperty;
	/**
	 * Prefix and suffix are separate from the three name parts, so a reader that builds a full
	 * name must place them itself.
	 */
	private String kABPersonPrefixProperty;
	private String kABPersonSuffixProperty;
	/**
	 * The nickname stands alone and is never used here in place of a missing name part.
	 */
	private String kABPersonNicknameProperty;
	/**
	 * The three phonetic fields run parallel to the three name fields, one each. They are not
	 * derived from the names here, so the two can disagree.
	 */
	private String kABPersonFirstNamePhoneticProperty;
	private String kABPersonLastNamePhoneticProperty;
	private String kABPersonMiddleNamePhoneticProperty;
	/**
	 * Organization, job title and department are three independent strings; no link between them
	 * is enforced.
	 */
	private String kABPersonOrganizationProperty;
	private String kABPersonJobTitleProperty;
	private String kABPersonDepartmentProperty;
	/**
	 * The birthday is a plain string; nothing here parses it or fixes its format, so a date check
	 * must happen where it is read.
	 */
	private String kABPersonBirthdayProperty;
	/**
	 * The note is free text with no length limit set here.
	 */
	private String kABPersonNoteProperty;

	public String getkABPersonFirstNameProperty() {
		return kABPersonFirstNameProperty;
	}

	public void setkABPersonFirstNameProperty(String kABPersonFirstNameProperty) {
		this.kABPersonFirstNameProperty = kABPersonFirstNameProperty;
	}

	public String getkABPersonLastNameProperty() {
		return kABPersonLastNameProperty;
	}

	public void setkABPersonLastNameProperty(String kABPersonLastNameProperty) {
		this.kABPersonLastNameProperty = kABPersonLastNameProperty;
	}

	public String getkABPersonMiddleNameProperty() {
		return kABPersonMiddleNameProperty;
	}

	public void setkABPersonMiddleNameProperty(String kABPersonMiddleNameProperty) {
		this.kABPersonMiddleNameProperty = kABPersonMiddleNameProperty;
	}

	public String getkABPersonPrefixProperty() {
		return kABPersonPrefixProperty;
	}

	public void setkABPersonPrefixProperty(String kABPersonPrefixProperty) {
		this.kABPersonPrefixProperty = kABPersonPrefixProperty;
	}

	public String getkABPersonSuffixProperty() {
		return kABPersonSuffixProperty;
	}

	public void setkABPersonSuffixProperty(String kABPersonSuffixProperty) {
		this.kABPersonSuffixProperty = kABPersonSuffixProperty;
	}

	public String getkABPersonNicknameProperty() {
		return kABPersonNicknameProperty;
	}

	public void setkABPersonNicknameProperty(String kABPersonNicknameProperty) {
		this.kABPersonNicknameProperty = kABPersonNicknameProperty;
	}

	public String getkABPersonFirstNamePhoneticProperty() {
		return kABPersonFirstNamePhoneticProperty;
	}

	public void setkABPersonFirstNamePhoneticProperty(String kABPersonFirstNamePhoneticProperty) {
		this.kABPersonFirstNamePhoneticProperty = kABPersonFirstNamePhoneticProperty;
	}

	public String getkABPersonLastNamePhoneticProperty() {
		return kABPersonLastNamePhoneticProperty;
	}

	public void setkABPersonLastNamePhoneticProperty(String kABPersonLastNamePhoneticProperty) {
		this.kABPersonLastNamePhoneticProperty = kABPersonLastNamePhoneticProperty;
	}

	public String getkABPersonMiddleNamePhoneticProperty() {
		return kABPersonMiddleNamePhoneticProperty;
	}

	public void setkABPersonMiddleNamePhoneticProperty(String kABPersonMiddleNamePhoneticProperty) {
		this.kABPersonMiddleNamePhoneticProperty = kABPersonMiddleNamePhoneticProperty;
	}

	public String getkABPersonOrganizationProperty() {
		return kABPersonOrganizationProperty;
	}

	public void setkABPersonOrganizationProperty(String kABPersonOrganizationProperty) {
		this.kABPersonOrganizationProperty = kABPersonOrganizationProperty;
	}

	public String getkABPersonJobTitleProperty() {
		return kABPersonJobTitleProperty;
	}

	public void setkABPersonJobTitleProperty(String kABPersonJobTitleProperty) {
		this.kABPersonJobTitleProperty = kABPersonJobTitleProperty;
	}

	public String getkABPersonDepartmentProperty() {
		return kABPersonDepartmentProperty;
	}

	public void setkABPersonDepartmentProperty(String kABPersonDepartmentProperty) {
		this.kABPersonDepartmentProperty = kABPersonDepartmentProperty;
	}

	public String getkABPersonBirthdayProperty() {
		return kABPersonBirthdayProperty;
	}

	public void setkABPersonBirthdayProperty(String kABPersonBirthdayProperty) {
		this.kABPersonBirthdayProperty = kABPersonBirthdayProperty;
	}

	public String getkABPersonNoteProperty() {
		return kABPersonNoteProperty;
	}

	public void setkABPersonNoteProperty(String kABPersonNoteProperty) {
		this.kABPersonNoteProperty = kABPersonNoteProperty;
	}
}
