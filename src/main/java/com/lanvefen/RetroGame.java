package com.lanvefen;

/** A game of the retro games list (the backend's Portuguese keys): name, icon, ROM URLs, system and category. */
public class RetroGame {
    private String nome;
    private String icone;
    private String streamUrl;
    private String currentDownloadUrl;
    private String sistema;
    private String categoria;

    public final String getNome() { return nome; }

    public final String getIcone() { return icone; }

    public final String getStreamUrl() { return streamUrl; }

    public final String getCurrentDownloadUrl() { return currentDownloadUrl; }

    public final String getSistema() { return sistema; }

    public final String getCategoria() { return categoria; }
}
