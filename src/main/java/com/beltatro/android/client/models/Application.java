/*
 * Read-only description of an application as filled from JSON by field name. Nested category and
 * author objects are read through null-checked getters.
 */
package com.beltatro.android.client.models;

import com.google.gson.internal.LinkedTreeMap;

public class Application {

	public LinkedTreeMap<String, String> getImage() {
		return image;
	}

	public Author getAuthor() {
		return author;
	}

	public String[] getScope() {
		return scope;
	}

	public Category getCategory() {
		return category;
	}

	public String[] getPlatforms() {
		return platforms;
	}

	public boolean isOva() {
		return ova;
	}

	/**
	 * Inner, non-static class; its fields are read only through getCategoryName and getCategoryId.
	 */
	public class Category {
		String id;
		String name;
	}

	public class Author {
		String name;
		String email;
	}

	String id;
	
	String label;
	
	String url;
	
	LinkedTreeMap<String, String> image;

    /**
     * Starts as an empty object, so getAuthorName returns null rather than failing when no author
     * data is set. Deserialized data can still replace it with null, which the getters check.
     */
    Author author = new Author();
    
    String description;
    
    String scopeDescription;
	
	
	String[] grantedScopes;
	
	String[] scope;
	
	Category category = new Category();
	
	boolean trusted;

	String[] platforms;
	boolean ova;
	
	public String getId() {
		return id;
	}
	
	public boolean isTrusted() {
		return trusted;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getScopeDescription() {
		return scopeDescription;
	}

	public String[] getGrantedScopes() {
		return grantedScopes;
	}

	public String getCategoryName() {
		return category == null ? null : category.name;
	}
    
    public String getCategoryId(){
    	return category == null ? null : category.id ;
    }

	/**
	 * Returns the same flag as isOva.
	 */
	public boolean getOva() {
		return ova;
	}

	public String getUrl() {
		return url;
	}

	public String getAuthorName() {
		return author == null ? null : author.name;
	}

	public String getAuthorEmail() {
		return author == null ? null : author.email;
	}

	/**
	 * Returns the same map as getImage.
	 */
	public LinkedTreeMap<String, String> getImages() {
		return image;
	}
}
