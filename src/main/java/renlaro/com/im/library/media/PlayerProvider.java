/*
 * Creates one AudioPlayer on first request and returns that same instance on every later call.
 */
package renlaro.com.im.library.media;

import renlaro.com.im.library.media.player.AudioPlayer;

public class PlayerProvider {

    private static AudioPlayer player;

    public static AudioPlayer getPlayer(){
        if (player==null){
            player = new AudioPlayer();
        }
        return player;
    }

}
