package event;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/** Player event: the artwork of a song or set was replaced by the picture at the given path. */
public class ArtworkUpdateEvent {

    private final ArtworkRequest request;
    private final String artworkPath;

    public ArtworkUpdateEvent(ArtworkRequest request, String artworkPath) {
        this.request = request;
        this.artworkPath = artworkPath;
    }

    public ArtworkRequest getRequest() {
        return request;
    }

    public String getArtworkPath() {
        return artworkPath;
    }
}
