package com.dordetro.mediamodel;

// Отзыв к статье: заголовок, доп. информация и текст
public class MediaReview {
	public String title = "", info = "", review = "";
}
