/*
 * Holds the one prompt string of a link or unlink answer; it stays null until setPrompt is called.
 */
package com.tencent.wecarbase.client.model;

/**
 * The answer to a link or unlink request: the prompt to show the user, if any.
 */
public class LinkOrUnlink {
	private String prompt;

	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
