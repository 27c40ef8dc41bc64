/*
 * Holds one fact as two strings, a number and a text; the main activity builds one per shown fact
 * and reads only its description.
 */
package com.dallevik.sachin;

class FactSet {
	private String factno;
	private String description;
	
	FactSet(String factno, String description){
		this.factno = factno;
		this.description = description;
	}
	public String getFactno() {
		return factno;
	}

	public void setFactno(String factno) {
		this.factno = factno;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public FactSet() {

	}
}
