package it09.example.com.kartukesehatan.data.model;

/**
 * An entry of read_version.php's "versions". No screen reads one.
 */
public class AppVersion {
}
